/*
 * Lets a caller join a channel to get its message flow, leave it, send on it, or observe every
 * incoming message over one socket.
 */
package com.zendevia.network.websocket

import kotlinx.coroutines.flow.Flow

interface WebSocketClient {
    suspend fun listenOn(channel: String, params: Map<String, Any>): WebSocketListenResponse

    fun leaveChannel(channel: String)

    suspend fun sendMessageOnChannel(channel: String, params: Map<String, Any>, message: WebSocketMessage): WebSocketSendResponse

    fun getAllWebSocketMessages(): Flow<WebSocketMessage>
}
