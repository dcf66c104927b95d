package com.zendevia.useragent

import com.zendevia.di.Module
import com.zendevia.di.functions.module
import com.zendevia.sdk.internal.UserAgentConfigImpl

/**
 * Registers the [UserAgentConfigProvider], built from the registered product info.
 */
val userAgentServiceModule: Module = module {
    // The instance is built once and shared. Its argument is resolved through the module receiver.
    single<UserAgentConfigProvider> { UserAgentConfigImpl(this@module.get()) }
}
