/*
 * Builds a WebSocketClient by handing the config provider and logger to a WebSocketConnector, then
 * wrapping that connector in a DefaultWebSocketClient.
 */
package com.zendevia.network.websocket

import com.zendevia.logger.Logger
import com.zendevia.network.websocket.internal.client.DefaultWebSocketClient
import com.zendevia.network.websocket.internal.connector.WebSocketConnector

object WebSocketClientFactory {
    fun create(
        configProvider: WebSocketClientConfigProvider,
        logger: Logger,
    ): WebSocketClient {
        // Each call builds its own connector, so clients from separate calls share none.
        val webSocketConnector =
            WebSocketConnector(configProvider, logger)

        return DefaultWebSocketClient(
            webSocketConnector = webSocketConnector
        )
    }
}
