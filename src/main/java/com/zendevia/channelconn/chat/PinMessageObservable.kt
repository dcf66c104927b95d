/*
 * Starts delivery of pinned message changes, reporting success or failure.
 */
package com.zendevia.channelconn.chat

interface PinMessageObservable {
    suspend fun startListening(): PinMessageStartListeningResult
}
