/*
 * Turns the chat traffic of a LivestreamChannel into the chat result types. Both observables
 * listen for one event name and map each message's payload into a typed value. Chat messages come
 * without a sync request, while pins ask for the current state on subscription. The sender sends a
 * payload and converts the response.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.LivestreamEventResult
import com.zendevia.channelconn.chat.ChatMessageObservable
import com.zendevia.channelconn.chat.ChatMessageSender
import com.zendevia.channelconn.chat.ChatMessageStartListeningResult
import com.zendevia.channelconn.chat.PinMessageEvent
import com.zendevia.channelconn.chat.PinMessageObservable
import com.zendevia.channelconn.chat.PinMessageStartListeningResult
import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.network.websocket.WebSocketSendResponse
import kotlinx.coroutines.flow.map

/**
 * Chat messages of everyone on the channel, the user's own included: `new_message` with `id`, `elapsed_time` (seconds
 * since the livestream started), `username`, `user_type` and `text`.
 */
internal class DefaultChatMessageObservable(private val channel: LivestreamChannel) : ChatMessageObservable {
    /**
     * With no sync kind, reset answers meant for other listeners are filtered out and only live
     * messages arrive; a failed join goes to Failed with its throwable and reason.
     */
    override suspend fun startListening(): ChatMessageStartListeningResult =
        channel.listen(setOf(NEW_MESSAGE_EVENT), null, ChatMessageStartListeningResult::Failed) { messages ->
            ChatMessageStartListeningResult.Success(
                messages.map {
                    // Missing fields get defaults instead of throwing. The id goes through
                    // toString, so an absent id becomes the text "null". elapsed_time accepts any
                    // Number, so 12 becomes 12.0, and anything else becomes 0.0.
                    LivestreamChatMessage(
                        id = it.payload["id"].toString(),
                        elapsedTime = (it.payload["elapsed_time"] as? Number)?.toDouble() ?: 0.0,
                        username = it.payload["username"] as? String ?: "",
                        userType = it.payload["user_type"] as? String ?: "",
                        text = it.payload[TEXT_KEY] as? String ?: "",
                    )
                }
            )
        }

    private companion object {
        const val NEW_MESSAGE_EVENT = "new_message"
    }
}

/**
 * Sends `send_message` with the `text`; the server names the sender from the channel's username.
 */
internal class DefaultChatMessageSender(private val channel: LivestreamChannel) : ChatMessageSender {
    override suspend fun sendChatMessage(message: String): LivestreamEventResult =
        channel.send(SEND_MESSAGE_EVENT, mapOf(TEXT_KEY to message)).toEventResult()

    private companion object {
        const val SEND_MESSAGE_EVENT = "send_message"
    }
}

/**
 * The pinned message, `pinned_message` with its `text` (null when nothing is pinned).
 */
internal class DefaultPinMessageObservable(private val channel: LivestreamChannel) : PinMessageObservable {
    override suspend fun startListening(): PinMessageStartListeningResult =
        channel.listen(setOf(PINNED_MESSAGE_EVENT), PINNED_MESSAGE_EVENT, PinMessageStartListeningResult::Failed) { messages ->
            PinMessageStartListeningResult.Success(
                messages.map {
                    // An absent or non-string text, including JSON null, means nothing is pinned.
                    val event = (it.payload[TEXT_KEY] as? String)?.let(PinMessageEvent.MessageEvent::Pinned)
                        ?: PinMessageEvent.MessageEvent.Unpinned
                    // Sync answers are wrapped as ResetEvent so a collector can tell the current
                    // state apart from a change.
                    if (it.isReset) PinMessageEvent.ResetEvent(event) else event
                }
            )
        }

    private companion object {
        const val PINNED_MESSAGE_EVENT = "pinned_message"
    }
}

internal const val TEXT_KEY = "text"

/**
 * Keeps only the error's throwable; the server's reason is dropped here, unlike in
 * DefaultInteractionSender.
 */
internal fun WebSocketSendResponse.toEventResult(): LivestreamEventResult = when (this) {
    is WebSocketSendResponse.Success -> LivestreamEventResult.Success
    is WebSocketSendResponse.Failed -> LivestreamEventResult.Failed(webSocketError.throwable)
}
