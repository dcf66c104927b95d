/*
 * Registers the user-bound services (device id string, authenticator config, WebSocket client)
 * into a module, and all three share one user id fetched from InternalUserIdProvider.
 */
package com.zendevia.sdk

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.utility.UniqueIdProvider

internal class ExtendedModuleDefinition(
    private val internalUserIdProvider: InternalUserIdProvider,
    private val config: TorbeDexConfig,
    private val uniqueIdProvider: UniqueIdProvider,
    private val webSocket: String
) : Function1<Module, Unit> {

    override fun invoke(module: Module) {
        // Read once per invoke and passed to all three factories, so they agree on the id even if
        // the provider would return a different value later.
        val generatedUserId = internalUserIdProvider.get()
        module.factories[Key(String::class.java, "DEVICE_ID_QUALIFIER")] =
            GeneratedUserIdSingleton(generatedUserId)
        module.factories[Key(AuthenticatorConfigProvider::class.java, "")] =
            AuthenticatorConfigSingleton(config, generatedUserId, uniqueIdProvider)
        module.factories[Key(WebSocketClient::class.java, "")] =
            WebSocketClientSingleton(webSocket, generatedUserId, module)
    }
}
