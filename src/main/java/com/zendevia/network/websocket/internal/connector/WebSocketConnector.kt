package com.zendevia.network.websocket.internal.connector

import android.net.Uri
import com.zendevia.logger.Logger
import com.zendevia.network.websocket.WebSocketClientConfigProvider
import java.net.URI
import java.util.concurrent.TimeUnit
import org.java_websocket.client.WebSocketClient as SocketTransport
import org.java_websocket.handshake.ServerHandshake

/**
 * Holds the one socket to the configured WebSocket URL, opened with the guest id and the protocol version as query
 * parameters. Text frames that arrive are handed to [onMessage] on the socket's thread.
 */
internal class WebSocketConnector(
    private val configProvider: WebSocketClientConfigProvider,
    private val logger: Logger,
) {
    /**
     * Read on every incoming frame, so a handler set after connect() still gets later frames. It
     * runs on the socket's thread.
     */
    var onMessage: (String) -> Unit = {}

    private var socket: SocketTransport? = null

    /**
     * Opens the socket unless it is open; blocks until it is open or the attempt failed, and tells which.
     */
    @Synchronized
    fun connect(): Boolean {
        // An open socket is reused. A closed or failed one is never reopened; a new socket
        // replaces it.
        if (socket?.isOpen == true) return true
        val uri = URI(
            Uri.parse(configProvider.getBaseUrl()).buildUpon()
                .appendQueryParameter(GUEST_ID_PARAMETER, configProvider.getGuestId())
                .appendQueryParameter(VERSION_PARAMETER, PROTOCOL_VERSION)
                .build().toString()
        )
        val newSocket = object : SocketTransport(uri) {
            override fun onOpen(handshakedata: ServerHandshake) = logger.d("WebSocket open")

            override fun onMessage(message: String) = this@WebSocketConnector.onMessage(message)

            override fun onClose(code: Int, reason: String?, remote: Boolean) =
                logger.d("WebSocket closed: $code $reason")

            override fun onError(ex: Exception) = logger.w("WebSocket error", ex)
        }
        // Stored before connecting, so after a failed attempt it stays here unopened and send()
        // returns false.
        socket = newSocket
        // Waits at most 10 seconds; false on timeout or failure.
        return newSocket.connectBlocking(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    /**
     * Sends a text frame; false when the socket is not open.
     */
    fun send(text: String): Boolean {
        // No socket, a socket not yet open and a closed one all give false.
        val current = socket?.takeIf { it.isOpen } ?: return false
        current.send(text)
        return true
    }

    private companion object {
        const val GUEST_ID_PARAMETER = "guest_id"
        const val VERSION_PARAMETER = "vsn"
        const val PROTOCOL_VERSION = "2.0.0"
        const val CONNECT_TIMEOUT_SECONDS = 10L
    }
}
