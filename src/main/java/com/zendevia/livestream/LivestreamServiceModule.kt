package com.zendevia.livestream

import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [LivestreamPlayerFactory], which builds the engines the host app registered.
 */
val livestreamServiceModule: Module = module {
    // The constructor argument is resolved through the enclosing module's get.
    factory { LivestreamPlayerFactory(this@module.get()) }
}
