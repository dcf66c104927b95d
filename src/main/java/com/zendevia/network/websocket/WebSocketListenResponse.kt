/*
 * Result of listening: either a flow of incoming messages or the WebSocketError explaining the
 * failure.
 */
package com.zendevia.network.websocket

import kotlinx.coroutines.flow.Flow

sealed interface WebSocketListenResponse {
    data class Success(val messageFlow: Flow<WebSocketMessage>) : WebSocketListenResponse
    data class Failed(
        val wsError: WebSocketError
    ) : WebSocketListenResponse
}
