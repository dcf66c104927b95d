/*
 * One socket message: event type, payload map and an optional status that defaults to null.
 */
package com.zendevia.network.websocket

data class WebSocketMessage(
	val eventType: String,
	val payload: Map<String, Any>,
	val status: String? = null
)
