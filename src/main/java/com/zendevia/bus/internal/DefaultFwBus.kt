package com.zendevia.bus.internal

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.bus.FwBus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Publishing never suspends: an event that finds the buffer full is dropped.
 */
internal class DefaultFwBus(
    private val mutableEvents: MutableSharedFlow<AnalyticsEvent>,
) : FwBus {

    override val events: SharedFlow<AnalyticsEvent> = mutableEvents.asSharedFlow()

    override fun publish(event: AnalyticsEvent) {
        // The result is ignored: an event that finds 64 events still waiting is dropped.
        mutableEvents.tryEmit(event)
    }
}
