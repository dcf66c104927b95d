package com.zendevia.network.websocket

import com.zendevia.logger.LoggerFactory
import com.zendevia.sdk.internal.WebSocketConfig
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest {

    private val server = StandInServer().start()

    @After
    fun stop() = server.close()

    private fun client(guestId: String, url: String = server.webSocketUrl) =
        WebSocketClientFactory.create(WebSocketConfig(url, guestId), LoggerFactory.INSTANCE.create())

    @Test
    fun `a message sent on a joined channel reaches the other client`() = runBlocking {
        val alice = client("alice")
        val bob = client("bob")

        // Joining a topic is recorded as a phx_join from the client's guest id, with the given
        // params as its payload.
        val joined = alice.listenOn("livestream:7", mapOf("username" to "Alice")) as WebSocketListenResponse.Success
        val join = server.channels.received.single()
        assertEquals("alice" to "phx_join", join.guestId to join.event)
        assertEquals("Alice", join.payload.getString("username"))

        // UNDISPATCHED runs the collector right away, up to its first suspension, so it is already
        // waiting before bob sends. Otherwise under runBlocking it would only start after the
        // send. withTimeout makes a missing message fail the test instead of hanging it.
        val received = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5000) { joined.messageFlow.first { it.eventType == "chat_message" } } }
        val message = WebSocketMessage("chat_message", mapOf("text" to "hi", "tags" to listOf("a")))
        val sent = bob.sendMessageOnChannel("livestream:7", emptyMap(), message)

        // The send's reply is the same message with status "ok".
        assertEquals(WebSocketSendResponse.Success(message.copy(status = "ok")), sent)
        assertEquals(message, received.await())
        // Bob never called listenOn, yet a second phx_join precedes his message, so sending on a
        // channel joins it first.
        assertEquals(listOf("phx_join", "phx_join", "chat_message"), server.channels.received.map { it.event })
    }

    @Test
    fun `a refused join and an unreachable socket come back as failures`() = runBlocking {
        val refused = client("alice").listenOn("lobby", emptyMap()) as WebSocketListenResponse.Failed
        assertEquals("error", refused.wsError.status)
        assertEquals("unmatched topic", refused.wsError.payload["reason"])

        // The closed free port makes the socket unreachable, and the failure carries the
        // underlying throwable.
        val closedPort = ServerSocket(0).use { it.localPort }
        val unreachable = client("bob", "ws://127.0.0.1:$closedPort/socket/websocket")
            .sendMessageOnChannel("livestream:7", emptyMap(), WebSocketMessage("chat_message", emptyMap()))
        assertNotNull((unreachable as WebSocketSendResponse.Failed).webSocketError.throwable)
    }
}
