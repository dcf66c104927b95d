package com.zendevia.analyticsevents

import com.zendevia.di.functions.module

/**
 * Global bindings of the analytics reported to the host app, loaded by TorbeDex.init.
 */
val hostAppAnalyticsServiceModule = module {
}
