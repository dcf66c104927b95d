package com.zendevia.analyticsevents

import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [HostAppAnalyticsReporter], which publishes on the registered [com.zendevia.bus.FwBus].
 */
val hostAppAnalyticsServiceModule: Module = module {
    // One reporter, which publishes on the module's registered FwBus.
    single { HostAppAnalyticsReporter(this@module.get()) }
}
