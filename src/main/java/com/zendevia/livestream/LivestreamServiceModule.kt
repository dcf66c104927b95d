package com.zendevia.livestream

<<<<<<< HEAD
import com.zendevia.di.functions.module

/**
 * Global bindings of the livestream services, loaded by TorbeDex.init.
 */
val livestreamServiceModule = module {
=======
import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [LivestreamPlayerFactory], which builds the engines the host app registered.
 */
val livestreamServiceModule: Module = module {
    factory { LivestreamPlayerFactory(this@module.get()) }
>>>>>>> main
}
