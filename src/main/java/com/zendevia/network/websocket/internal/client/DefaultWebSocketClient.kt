/*
 * Every outgoing request takes a fresh ref from one counter. push parks a CompletableDeferred
 * under that ref, and onFrame, running on the socket thread, completes it when the phx_reply with
 * the same ref arrives. Any other frame goes into one shared flow, which the per-channel and
 * all-message flows filter or map. A channel counts as joined only after an ok reply, and its join
 * ref is kept for later sends and the leave. push opens the socket on demand.
 */
package com.zendevia.network.websocket.internal.client

import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketError
import com.zendevia.network.websocket.WebSocketListenResponse
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendResponse
import com.zendevia.network.websocket.internal.connector.WebSocketConnector
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Phoenix channels over the connector's socket. A frame is the JSON array `[join_ref, ref, topic, event, payload]`;
 * joining sends `phx_join` with the params as payload, leaving sends `phx_leave`, and every request is answered by a
 * `phx_reply` with the same ref whose payload is `{"status": ..., "response": {...}}`. Other frames are messages of
 * their topic.
 */
internal class DefaultWebSocketClient(
    private val webSocketConnector: WebSocketConnector,
) : WebSocketClient {

    /**
     * Parsed incoming frame: refs stay strings, and the payload becomes nested maps and lists.
     */
    private class Frame(
        val joinRef: String?,
        val ref: String?,
        val topic: String,
        val event: String,
        val payload: Map<String, Any>,
    )

    /**
     * One counter serves join refs and message refs, so a first listenOn sends join_ref "1" with
     * ref "2".
     */
    private val lastRef = AtomicLong()
    /**
     * Maps a channel to the join ref of its last successful join; an entry here is what counts as
     * joined for sending and leaving.
     */
    private val joinRefs = ConcurrentHashMap<String, String>()
    /**
     * Maps a ref to its waiter; entries exist only while push is waiting.
     */
    private val pendingReplies = ConcurrentHashMap<String, CompletableDeferred<Frame>>()
    /**
     * The unlimited extra buffer keeps tryEmit from failing on the socket thread; with no
     * collector and no replay, emitted frames are dropped.
     */
    private val messages = MutableSharedFlow<Frame>(extraBufferCapacity = Int.MAX_VALUE)

    init {
        /**
         * Set in init so that replies can reach pendingReplies; the connector holds a single
         * callback, so the last client built on it receives the frames.
         */
        webSocketConnector.onMessage = ::onFrame
    }

    override suspend fun listenOn(channel: String, params: Map<String, Any>): WebSocketListenResponse {
        val joinRef = lastRef.incrementAndGet().toString()
        return when (val reply = push(joinRef, channel, JOIN_EVENT, params)) {
            is WebSocketSendResponse.Failed -> WebSocketListenResponse.Failed(reply.webSocketError)
            is WebSocketSendResponse.Success -> {
                // Recorded only after an ok reply, so a failed join leaves no entry and the next
                // sendMessageOnChannel tries to join again.
                joinRefs[channel] = joinRef
                // The flow filters the shared flow only while it is collected, so frames that
                // arrive before collection starts are not seen.
                WebSocketListenResponse.Success(
                    messages.filter { it.topic == channel }.map { it.toMessage() }
                )
            }
        }
    }

    override fun leaveChannel(channel: String) {
        // The entry is removed before sending, so a later send joins again. The leave's reply is
        // not awaited; it finds no waiter in onFrame and is dropped.
        val joinRef = joinRefs.remove(channel) ?: return
        webSocketConnector.send(frameText(joinRef, lastRef.incrementAndGet().toString(), channel, LEAVE_EVENT, emptyMap()))
    }

    /**
     * Joins [channel] with [params] first when it is not joined yet.
     */
    override suspend fun sendMessageOnChannel(
        channel: String,
        params: Map<String, Any>,
        message: WebSocketMessage
    ): WebSocketSendResponse {
        // An on-demand join uses the caller's params as the join payload.
        if (!joinRefs.containsKey(channel)) {
            val joined = listenOn(channel, params)
            if (joined is WebSocketListenResponse.Failed) return WebSocketSendResponse.Failed(joined.wsError)
        }
        // The result is the caller's message with the reply's status; the reply's response is not
        // returned.
        return when (val reply = push(joinRefs[channel], channel, message.eventType, message.payload)) {
            is WebSocketSendResponse.Failed -> reply
            is WebSocketSendResponse.Success -> WebSocketSendResponse.Success(message.copy(status = reply.webSocketMessage.status))
        }
    }

    /**
     * Frames of every topic except replies, which onFrame never emits.
     */
    override fun getAllWebSocketMessages(): Flow<WebSocketMessage> = messages.map { it.toMessage() }

    /**
     * Sends one request and waits for its reply; the reply's response comes back as the message payload.
     */
    private suspend fun push(
        joinRef: String?,
        channel: String,
        event: String,
        payload: Map<String, Any>
    ): WebSocketSendResponse {
        val ref = lastRef.incrementAndGet().toString()
        val reply = CompletableDeferred<Frame>()
        // Registered before sending, so a reply that arrives on the socket thread before await
        // starts still finds its waiter.
        pendingReplies[ref] = reply
        try {
            // connect may block until its own timeout, so this runs on the IO dispatcher; && skips
            // send when connecting fails.
            val sent = withContext(Dispatchers.IO) {
                webSocketConnector.connect() && webSocketConnector.send(frameText(joinRef, ref, channel, event, payload))
            }
            if (!sent) {
                return failed(channel, event, null, joinRef, emptyMap(), IOException("WebSocket not connected"))
            }
            // A reply that does not come within 10 s raises TimeoutCancellationException, which is
            // caught below and turned into Failed.
            val frame = withTimeout(REPLY_TIMEOUT_MILLIS) { reply.await() }
            // A missing or non-string status counts as a failure.
            val status = frame.payload[STATUS_KEY] as? String
            @Suppress("UNCHECKED_CAST")
            val response = frame.payload[RESPONSE_KEY] as? Map<String, Any> ?: emptyMap()
            return if (status == STATUS_OK) {
                WebSocketSendResponse.Success(WebSocketMessage(event, response, status))
            } else {
                // On an error reply, the response map and the status go into the WebSocketError.
                failed(channel, event, status, joinRef, response, null)
            }
        } catch (e: TimeoutCancellationException) {
            return failed(channel, event, null, joinRef, emptyMap(), e)
        } finally {
            // Runs on every path, so a reply that arrives after a timeout or failure finds no
            // waiter and is dropped.
            pendingReplies.remove(ref)
        }
    }

    private fun failed(
        channel: String,
        event: String,
        status: String?,
        joinRef: String?,
        payload: Map<String, Any>,
        throwable: Throwable?
    ) = WebSocketSendResponse.Failed(WebSocketError(channel, event, status, joinRef, payload, throwable))

    /**
     * A text that is not a JSON array with a string at index 2 and index 3 makes the JSONArray
     * calls throw out of this socket callback.
     */
    private fun onFrame(text: String) {
        val array = JSONArray(text)
        val frame = Frame(
            joinRef = array.opt(0) as? String,
            ref = array.opt(1) as? String,
            topic = array.getString(2),
            event = array.getString(3),
            payload = array.optJSONObject(4)?.toMap() ?: emptyMap(),
        )
        if (frame.event == REPLY_EVENT) {
            // A reply whose ref is null or has no waiter is ignored.
            frame.ref?.let { pendingReplies[it] }?.complete(frame)
        } else {
            messages.tryEmit(frame)
        }
    }

    private fun Frame.toMessage() = WebSocketMessage(event, payload)

    private fun frameText(joinRef: String?, ref: String, topic: String, event: String, payload: Map<String, Any>) =
        JSONArray().put(joinRef ?: JSONObject.NULL).put(ref).put(topic).put(event).put(JSONObject(payload)).toString()

    /**
     * Conversion is recursive, so the payload holds only maps, lists and plain values; a JSON null
     * stays JSONObject.NULL.
     */
    private fun JSONObject.toMap(): Map<String, Any> = keys().asSequence().associateWith { toValue(get(it)) }

    private fun toValue(value: Any): Any = when (value) {
        is JSONObject -> value.toMap()
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        else -> value
    }

    private companion object {
        const val JOIN_EVENT = "phx_join"
        const val LEAVE_EVENT = "phx_leave"
        const val REPLY_EVENT = "phx_reply"
        const val STATUS_KEY = "status"
        const val RESPONSE_KEY = "response"
        const val STATUS_OK = "ok"
        const val REPLY_TIMEOUT_MILLIS = 10_000L
    }
}
