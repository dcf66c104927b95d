/*
 * Starts delivery of the livestream's questions, reporting success or failure.
 */
package com.zendevia.channelconn.interaction

interface QuestionsObservable {
    suspend fun startListening(): QuestionsStartListeningResult
}
