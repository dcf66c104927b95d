package com.zendevia.authentication

import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [Authenticator], which gets its token from the backend through the registered HTTP client.
 */
val authenticationServiceModule: Module = module {
    // A single instance, so its lock makes all token requests of the SDK wait for each other.
    single<Authenticator> {
        DefaultAuthenticator(
            configProvider = this@module.get(),
            httpClient = this@module.get(),
            storage = this@module.get(),
            fwJson = this@module.get(),
            userAgentConfigProvider = this@module.get(),
            sessionManager = this@module.get(),
            localeWrapper = this@module.get(),
            logger = this@module.get(),
        )
    }
}
