/*
 * Starts delivery of a livestream's chat messages, reporting success or failure.
 */
package com.zendevia.channelconn.chat

interface ChatMessageObservable {
    suspend fun startListening(): ChatMessageStartListeningResult
}
