package com.zendevia.bus

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.bus.internal.DefaultFwBus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Every bus it hands out runs on the same stream, so a read-only bus sees what any FwBus
 * publishes.
 */
object FwBusFactory {

    /**
     * With no collector an event is lost: there is no replay, only room for 64 events a slow
     * collector has not taken.
     */
    private val events = MutableSharedFlow<AnalyticsEvent>(extraBufferCapacity = EVENTS_BUFFER_CAPACITY)

    fun create(): FwBus = DefaultFwBus(events)

    /**
     * Only the read-only view is exposed, so the host app cannot publish.
     */
    fun createReadOnly(): FwReadOnlyBus = object : FwReadOnlyBus {
        override val events = this@FwBusFactory.events.asSharedFlow()
    }

    private const val EVENTS_BUFFER_CAPACITY = 64
}
