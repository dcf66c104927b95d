package com.zendevia.analyticsevents

import com.zendevia.bus.FwBus

/**
 * Hands the SDK's analytics events to the host app: each one is published on [fwBus], so every collector of
 * `TorbeDex.analytics` receives it.
 */
class HostAppAnalyticsReporter internal constructor(private val fwBus: FwBus) {

    /**
     * Returns at once; collectors may see the event later, or never.
     */
    fun report(event: AnalyticsEvent) {
        fwBus.publish(event)
    }
}
