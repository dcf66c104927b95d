package com.zendevia.bus

import com.zendevia.analyticsevents.AnalyticsEvent

/**
 * The SDK's side of the bus: what it publishes reaches every collector of the read-only bus.
 */
interface FwBus : FwReadOnlyBus {
    /**
     * Returns nothing, so a caller never learns whether the event arrived.
     */
    fun publish(event: AnalyticsEvent)
}
