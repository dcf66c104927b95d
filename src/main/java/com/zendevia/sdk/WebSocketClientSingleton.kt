/*
 * Builds one WebSocketClient from the WebSocket base URL and the generated user id, using a Logger
 * resolved from the DI graph, and caches it for later builds. The logger lookup tries
 * mainFactories first and only then this module, and fails with an error if neither has a default
 * Logger.
 */
package com.zendevia.sdk

import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.logger.Logger
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.sdk.internal.WebSocketConfig

class WebSocketClientSingleton(
    private val webSocket: String,
    private val generatedUserId: String,
    private val module: Module
) : TypeFactory<Any> {

    private var instance: WebSocketClient? = null

    override fun build(paramsHolder: ParametersHolder): WebSocketClient {
        if (instance != null) {
            return instance as WebSocketClient
        }

        val webSocketConfig = WebSocketConfig(
            baseUrl = webSocket,
            userId = generatedUserId
        )
        // Resolve from the main graph first, then fall back to this module
        val logger = run {
            val key = Key(Logger::class.java, "", "")
            val holder = ParametersHolder()
            val createdType = mainFactories[key]?.build(holder) ?:
            module.factories[key]?.build(holder) ?:
        error("Type not supported $key")
            createdType as Logger
        }
        // instance is set only after create returns, so a failing create or logger lookup leaves
        // it null and the next build retries.
        return WebSocketClientFactory.create(
            webSocketConfig,
            logger,
        ).also {
            instance = it
        }
    }
}
