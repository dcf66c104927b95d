/*
 * Describes a socket failure by channel, event type and payload, with optional status, cause and
 * body.
 */
package com.zendevia.network.websocket

data class WebSocketError(
    val channel: String,
    val eventType: String,
    val status: String?,
    val joinRef: String?,
    val payload: Map<String, Any>,
    val throwable: Throwable? = null,
    val errorBody: String? = null
)
