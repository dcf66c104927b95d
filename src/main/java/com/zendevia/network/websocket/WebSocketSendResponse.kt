/*
 * Result of sending: the resulting WebSocketMessage on success, otherwise a WebSocketError.
 */
package com.zendevia.network.websocket

sealed interface WebSocketSendResponse {
    data class Success(val webSocketMessage: WebSocketMessage) : WebSocketSendResponse
    data class Failed(val webSocketError: WebSocketError) : WebSocketSendResponse
}
