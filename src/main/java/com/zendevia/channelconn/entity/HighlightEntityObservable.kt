/*
 * Starts delivery of the livestream's highlighted entities, reporting success or failure.
 */
package com.zendevia.channelconn.entity

interface HighlightEntityObservable {
    suspend fun startListening(): HighlightEntityStartListeningResult
}
