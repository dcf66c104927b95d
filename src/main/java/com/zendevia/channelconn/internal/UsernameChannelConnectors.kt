/*
 * Holds both directions of the chat username over one channel. The observable listens for the
 * username event and emits the name from each message. The updater sends update_username and
 * stores the name in UsernameStorage only when the send succeeds.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.username.UsernameEvent
import com.zendevia.channelconn.username.UsernameObservable
import com.zendevia.channelconn.username.UsernameStartListeningResult
import com.zendevia.channelconn.username.UsernameStorage
import com.zendevia.channelconn.username.UsernameUpdater
import com.zendevia.channelconn.username.UsernameUpdaterResult
import com.zendevia.network.websocket.WebSocketSendResponse
import kotlinx.coroutines.flow.map

/**
 * The user's chat username on the channel, `username` with the `username`.
 */
internal class DefaultUsernameObservable(private val channel: LivestreamChannel) : UsernameObservable {
    /**
     * The name is read under LivestreamChannel.USERNAME_KEY, and a missing or non-string value
     * throws.
     */
    override suspend fun startListening(): UsernameStartListeningResult =
        channel.listen(setOf(USERNAME_EVENT), USERNAME_EVENT, UsernameStartListeningResult::Failed) { messages ->
            UsernameStartListeningResult.Success(
                messages.map { UsernameEvent.Username(it.payload[LivestreamChannel.USERNAME_KEY] as String) }
            )
        }
}

/**
 * Sends `update_username` with the `username`; a username the server takes is stored, so later joins send it.
 */
internal class DefaultUsernameUpdater(
    private val channel: LivestreamChannel,
    private val usernameStorage: UsernameStorage,
) : UsernameUpdater {
    override suspend fun updateUsername(username: String): UsernameUpdaterResult =
        when (val response = channel.send(UPDATE_USERNAME_EVENT, mapOf(LivestreamChannel.USERNAME_KEY to username))) {
            is WebSocketSendResponse.Success -> {
                // The name is stored before the Success result is returned, so a caller seeing
                // Success already finds it stored. A failed send stores nothing.
                usernameStorage.setUsername(username)
                UsernameUpdaterResult.Success(username)
            }
            is WebSocketSendResponse.Failed -> with(response.webSocketError) {
                // The reason is preferred, then the throwable's message, then an empty string. For
                // example, a null reason with a throwable message of "timeout" gives "timeout".
                UsernameUpdaterResult.Failed(reason ?: throwable?.message.orEmpty(), throwable)
            }
        }

    private companion object {
        const val UPDATE_USERNAME_EVENT = "update_username"
    }
}

/**
 * Being file-private, this constant is shared by the classes of this file only.
 */
private const val USERNAME_EVENT = "username"
