package com.zendevia.livestream

import com.zendevia.di.functions.module

/**
 * Global bindings of the livestream services, loaded by TorbeDex.init.
 */
val livestreamServiceModule = module {
}
