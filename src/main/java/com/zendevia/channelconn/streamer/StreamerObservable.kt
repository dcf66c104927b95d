/*
 * A single suspending call that starts listening for streamer changes and returns its result.
 */
package com.zendevia.channelconn.streamer

interface StreamerObservable {
    suspend fun startListening(): StreamerStartListeningResult
}
