package com.zendevia.channelconn

import com.zendevia.channelconn.chat.ChatMessageObservable
import com.zendevia.channelconn.chat.ChatMessageSender
import com.zendevia.channelconn.chat.ChatMessageStartListeningResult
import com.zendevia.channelconn.chat.PinMessageEvent
import com.zendevia.channelconn.chat.PinMessageObservable
import com.zendevia.channelconn.chat.PinMessageStartListeningResult
import com.zendevia.channelconn.entity.HighlightEntityEvent
import com.zendevia.channelconn.entity.HighlightEntityObservable
import com.zendevia.channelconn.entity.HighlightEntityStartListeningResult
import com.zendevia.channelconn.entity.LivestreamEntity
import com.zendevia.channelconn.heart.HeartBatchEvent
import com.zendevia.channelconn.heart.HeartBatchObservable
import com.zendevia.channelconn.heart.HeartBatchStartListeningResult
import com.zendevia.channelconn.heart.HeartSender
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.channelconn.status.LivestreamStatusObservable
import com.zendevia.channelconn.status.LivestreamStatusStartListeningResult
import com.zendevia.channelconn.username.UsernameEvent
import com.zendevia.channelconn.username.UsernameObservable
import com.zendevia.channelconn.username.UsernameStartListeningResult
import com.zendevia.channelconn.username.UsernameUpdater
import com.zendevia.channelconn.username.UsernameUpdaterResult
import com.zendevia.channelconn.viewer.ViewerCountEvent
import com.zendevia.channelconn.viewer.ViewerCountObservable
import com.zendevia.channelconn.viewer.ViewerCountStartListeningResult
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.parameter.DiParameter
import com.zendevia.livestream.LivestreamPlayerFactory.Companion.LIVESTREAM_ID_QUALIFIER
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.sdk.internal.WebSocketConfig
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ChannelConnectorTest {

    /**
     * Each test instance starts its own server, and stop closes it.
     */
    private val server = StandInServer().start()
    private val logger = LoggerFactory.INSTANCE.create()
    /**
     * One storage is shared by all viewers in a test; the username test relies on this when a
     * later viewer joins.
     */
    private val storage = KeyValueStorageFactory.create(RuntimeEnvironment.getApplication(), logger)

    @After
    fun stop() = server.close()

    /** A viewer with its own socket; [get] builds its connectors of a livestream through [channelConnectorModule]. */
    private inner class Viewer(guestId: String, url: String = server.webSocketUrl) {
        // guestId is carried over the socket; the server's default username for a viewer is
        // "guest-" plus this id.
        val client = WebSocketClientFactory.create(WebSocketConfig(url, guestId), logger)

        // Reloads the modules on every call with this viewer's client bound, so the inject right
        // after resolves against this viewer's socket. livestreamId defaults to "l1", the id the
        // server updates use.
        inline fun <reified T : Any> get(livestreamId: String = "l1"): T {
            loadModules(module { single<WebSocketClient> { client }; single<KeyValueStorage> { storage } }, channelConnectorModule)
            return inject(paramsHolder = parametersOf(DiParameter(livestreamId, LIVESTREAM_ID_QUALIFIER)))
        }
    }

    /**
     * Takes exactly count items and throws a timeout after 5000 ms if fewer arrive, so a missing
     * event fails the test instead of hanging it.
     */
    private suspend fun <T> Flow<T>.next(count: Int = 1): List<T> = withTimeout(5000) { take(count).toList() }

    @Test
    fun `chat messages reach the other viewers and hearts arrive summed in a batch`() = runBlocking {
        val alice = Viewer("alice")
        val bob = Viewer("bob")
        // The casts throw if startListening returned a failure, which fails the test early.
        val chat = (alice.get<ChatMessageObservable>().startListening() as ChatMessageStartListeningResult.Success)
            .livestreamChatMessageFlow
        val hearts = (alice.get<HeartBatchObservable>().startListening() as HeartBatchStartListeningResult.Success)
            .heartBatchEventFlow
        val message = async(start = CoroutineStart.UNDISPATCHED) { chat.next().single() }
        val batch = async(start = CoroutineStart.UNDISPATCHED) { hearts.next().single() }

        // The second viewer sends the message, and the first viewer's chat flow must get it.
        assertEquals(LivestreamEventResult.Success, bob.get<ChatMessageSender>().sendChatMessage("hi"))
        // The message carries the sender's default username and the user type "viewer".
        assertEquals(listOf("guest-bob", "viewer", "hi"), message.await().run { listOf(username, userType, text) })

        val heartSender = bob.get<HeartSender>()
        // Three hearts are sent at the same time and each send must succeed.
        assertEquals(List(3) { LivestreamEventResult.Success }, List(3) { async { heartSender.sendHeart() } }.awaitAll())
        // A single batch event sums the three hearts.
        assertEquals(HeartBatchEvent(3), batch.await())
    }

    @Test
    fun `the viewer count follows joins and the state follows the data folder and its updates`() = runBlocking {
        val alice = Viewer("alice")
        val viewers = (alice.get<ViewerCountObservable>().startListening() as ViewerCountStartListeningResult.Success)
            .viewerCountEventFlow
        // Two count events are expected: a reset on subscribing, then one update when the second
        // viewer joins.
        val counts = async(start = CoroutineStart.UNDISPATCHED) { viewers.next(2) }
        val pins = (alice.get<PinMessageObservable>().startListening() as PinMessageStartListeningResult.Success)
            .pinMessageEventFlow
        val pinned = async(start = CoroutineStart.UNDISPATCHED) { pins.next(2) }
        val highlights = (alice.get<HighlightEntityObservable>().startListening() as HighlightEntityStartListeningResult.Success)
            .highlightEntityEventFlow
        val status = alice.get<LivestreamStatusObservable>()
        val replayed = (status.startListening(withReplay = true) as LivestreamStatusStartListeningResult.Success)
            .livestreamStatusEventFlow
        // With replay, the current status arrives first and then the completed update, so two
        // items are taken.
        val withReplay = async(start = CoroutineStart.UNDISPATCHED) { replayed.next(2) }
        val fresh = (status.startListening() as LivestreamStatusStartListeningResult.Success).livestreamStatusEventFlow
        // Without replay only the later update arrives, so one item is taken.
        val withoutReplay = async(start = CoroutineStart.UNDISPATCHED) { fresh.next() }

        // Highlights start with a reset that holds the product entity from the server's data
        // folder.
        assertEquals(
            HighlightEntityEvent.ResetEvent(listOf(LivestreamEntity.ProductEntity("pr-shoes"))),
            highlights.next().single()
        )
        // Starting to listen makes the second viewer join the channel, which raises the count.
        Viewer("bob").get<ChatMessageObservable>().startListening()
        assertEquals(listOf(ViewerCountEvent.Reset(1), ViewerCountEvent.Update(2)), counts.await())

        // A null text is expected to arrive as Unpinned, after the reset that held the initial
        // pinned text.
        server.channels.update("l1", "pinned_message", JSONObject().put("text", JSONObject.NULL))
        val pinText = "Welcome to the spring sale! All shoes at https://shop.torbedex.example/sale"
        assertEquals(
            listOf(PinMessageEvent.ResetEvent(PinMessageEvent.MessageEvent.Pinned(pinText)), PinMessageEvent.MessageEvent.Unpinned),
            pinned.await()
        )

        // status "completed" with replay_url and skips_to maps to CompleteLivestream("r.mp4", 4).
        server.channels.update("l1", "status", JSONObject().put("status", "completed").put("replay_url", "r.mp4").put("skips_to", 4))
        val completed = LivestreamStatusEvent.CompleteLivestream("r.mp4", 4)
        assertEquals(listOf(LivestreamStatusEvent.Activated(null), completed), withReplay.await())
        assertEquals(listOf(completed), withoutReplay.await())
    }

    @Test
    fun `a blank username is refused, a new one is kept for the next join, and an unreachable socket fails`() = runBlocking {
        val alice = Viewer("alice")
        val usernames = (alice.get<UsernameObservable>().startListening() as UsernameStartListeningResult.Success).usernameFlow
        val names = async(start = CoroutineStart.UNDISPATCHED) { usernames.next(2) }

        // A blank name fails with a message and a null cause, and adds nothing to the username
        // flow.
        assertEquals(UsernameUpdaterResult.Failed("username is blank", null), alice.get<UsernameUpdater>().updateUsername(" "))
        assertEquals(UsernameUpdaterResult.Success("Ana"), alice.get<UsernameUpdater>().updateUsername("Ana"))
        // The flow holds the initial default name and then the new one; the refused blank name is
        // not among them.
        assertEquals(listOf(UsernameEvent.Username("guest-alice"), UsernameEvent.Username("Ana")), names.await())
        Viewer("carol").get<UsernameObservable>().startListening()
        // A different guest's join payload carries "Ana", so the accepted name is kept in the
        // shared storage for the next join.
        assertEquals("Ana", server.channels.received.last { it.event == "phx_join" }.payload.getString("username"))

        // Binds an ephemeral port and closes it at once, which leaves a port number with nothing
        // listening on it.
        val closedPort = ServerSocket(0).use { it.localPort }
        val offline = Viewer("dave", "ws://127.0.0.1:$closedPort/socket/websocket")
        // Listening on the unreachable socket gives Failed with a throwable rather than throwing.
        val failed = offline.get<ChatMessageObservable>().startListening() as ChatMessageStartListeningResult.Failed
        assertTrue(failed.throwable != null)
        // Sending over that socket gives Failed as well.
        assertTrue(offline.get<ChatMessageSender>().sendChatMessage("hi") is LivestreamEventResult.Failed)
    }
}
