package com.zendevia.datatracking

import com.zendevia.di.functions.module

/**
 * Global bindings of data tracking, loaded by TorbeDex.init.
 */
val dataTrackingServiceModule = module {
}
