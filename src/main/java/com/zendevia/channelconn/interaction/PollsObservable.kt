/*
 * Starts delivery of the livestream's polls, reporting success or failure.
 */
package com.zendevia.channelconn.interaction

interface PollsObservable {
    suspend fun startListening(): PollsStartListeningResult
}
