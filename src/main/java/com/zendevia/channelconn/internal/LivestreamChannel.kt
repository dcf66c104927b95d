package com.zendevia.channelconn.internal

import com.zendevia.channelconn.username.UsernameStorage
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketError
import com.zendevia.network.websocket.WebSocketListenResponse
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The channel `livestream:<id>` of one livestream, joined once for every observable and sender of that livestream.
 * The join sends the stored chat username, if any. The current state is not pushed on join: an observable asks for it
 * with a [SYNC_EVENT] naming its kind once it has subscribed, and the server answers with that kind's event marked
 * [RESET_KEY], so no state is lost between the join and the subscription.
 */
internal class LivestreamChannel(
    private val webSocketClient: WebSocketClient,
    livestreamId: String,
    private val usernameStorage: UsernameStorage,
) {
    /**
     * For the id "abc" the topic is "livestream:abc".
     */
    private val topic = "$TOPIC_PREFIX$livestreamId"
    private val joinLock = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * There is no replay, so a listener gets only messages that come after it subscribes; that is
     * why state is fetched through sync. With an unbounded buffer, forwarding never suspends.
     */
    private val messages = MutableSharedFlow<WebSocketMessage>(extraBufferCapacity = Int.MAX_VALUE)
    /**
     * Read and written only while joinLock is held.
     */
    private var joined = false

    /**
     * Joins unless joined; null when the channel is joined, else the error of the join.
     */
    private suspend fun join(): WebSocketError? = joinLock.withLock {
        // Concurrent first calls join once: the later call waits on the lock and then finds the
        // channel joined.
        if (joined) return null
        // A failed join is not remembered, so the next listen or send tries again.
        when (val response = webSocketClient.listenOn(topic, joinParams())) {
            is WebSocketListenResponse.Failed -> response.wsError
            is WebSocketListenResponse.Success -> {
                // Subscribed before returning, so every message after the join reaches [messages]
                scope.launch(start = CoroutineStart.UNDISPATCHED) { response.messageFlow.collect { messages.emit(it) } }
                joined = true
                null
            }
        }
    }

    /**
     * Joins and gives [success] the messages named [events]; when [syncKind] is set, each collection first asks for
     * the current state of that kind, else the answers to other listeners' requests are left out. A failed join goes
     * to [failed] with its cause and the server's reason.
     */
    suspend fun <R> listen(
        events: Set<String>,
        syncKind: String?,
        failed: (Throwable?, String?) -> R,
        success: (Flow<WebSocketMessage>) -> R,
    ): R {
        join()?.let { return failed(it.throwable, it.reason) }
        val flow = if (syncKind == null) {
            // Reset answers are dropped here because they answer other listeners' sync requests.
            messages.filter { !it.isReset }
        } else {
            // Sent once the collector is registered, so the answer cannot arrive before it. Every
            // collection sends its own request, and every collector of that kind sees the answer
            // as a reset.
            messages.onSubscription { send(SYNC_EVENT, mapOf(KIND_KEY to syncKind)) }
        }
        // The event filter sits after onSubscription, so the sync request is still sent.
        return success(flow.filter { it.eventType in events })
    }

    /**
     * Sends [event] with [payload] on the channel, joining it first.
     */
    suspend fun send(event: String, payload: Map<String, Any> = emptyMap()): WebSocketSendResponse {
        join()?.let { return WebSocketSendResponse.Failed(it) }
        // The username is read again for each message, so the latest stored one is sent.
        return webSocketClient.sendMessageOnChannel(topic, joinParams(), WebSocketMessage(event, payload))
    }

    /**
     * With no stored username the params are empty.
     */
    private fun joinParams(): Map<String, Any> =
        usernameStorage.getUsername()?.let { mapOf(USERNAME_KEY to it) } ?: emptyMap()

    companion object {
        const val TOPIC_PREFIX = "livestream:"
        const val SYNC_EVENT = "sync"
        const val KIND_KEY = "kind"
        const val RESET_KEY = "reset"
        const val USERNAME_KEY = "username"
        const val REASON_KEY = "reason"
    }
}

/**
 * The reason the server gave for refusing a request, if any.
 */
internal val WebSocketError.reason: String?
    get() = payload[LivestreamChannel.REASON_KEY] as? String

/**
 * Whether a state message answers a [LivestreamChannel.SYNC_EVENT] rather than reporting a change.
 */
internal val WebSocketMessage.isReset: Boolean
    get() = payload[LivestreamChannel.RESET_KEY] == true
