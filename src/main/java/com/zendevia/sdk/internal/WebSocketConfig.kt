package com.zendevia.sdk.internal

import com.zendevia.network.websocket.WebSocketClientConfigProvider

/**
 * The socket URL read from the manifest meta-data and the guest id the socket client connects with.
 */
internal class WebSocketConfig(
    private val baseUrl: String,
    private val userId: String,
) : WebSocketClientConfigProvider {
    override fun getBaseUrl(): String = baseUrl

    /**
     * The guest id is the userId passed at construction, unchanged.
     */
    override fun getGuestId(): String = userId
}
