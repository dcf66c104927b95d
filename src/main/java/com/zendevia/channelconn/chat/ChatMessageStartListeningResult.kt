/*
 * Result of starting to listen for chat: success hands back the message flow, failure reports what
 * went wrong.
 */
package com.zendevia.channelconn.chat

import com.zendevia.common.livestream.LivestreamChatMessage
import kotlinx.coroutines.flow.Flow

sealed interface ChatMessageStartListeningResult {

    data class Success(
        val livestreamChatMessageFlow: Flow<LivestreamChatMessage>,
    ) : ChatMessageStartListeningResult

    /**
     * Both throwable and reason are nullable, so either may be absent.
     */
    data class Failed(
        val throwable: Throwable?,
        val reason: String?,
    ) : ChatMessageStartListeningResult
}
