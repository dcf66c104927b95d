/*
 * Sends one chat message to the livestream and reports the outcome.
 */
package com.zendevia.channelconn.chat

import com.zendevia.channelconn.LivestreamEventResult

interface ChatMessageSender {
    suspend fun sendChatMessage(message: String): LivestreamEventResult
}
