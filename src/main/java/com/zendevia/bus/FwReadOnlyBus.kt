package com.zendevia.bus

import com.zendevia.analyticsevents.AnalyticsEvent
import kotlinx.coroutines.flow.SharedFlow

/**
 * The side of the bus the host app sees: it can listen but not publish.
 */
interface FwReadOnlyBus {
    /**
     * Events published from now on; nothing is replayed to a late collector.
     */
    val events: SharedFlow<AnalyticsEvent>
}
