/*
 * Starts delivery of the livestream's disabled entities, reporting success or failure.
 */
package com.zendevia.channelconn.entity

interface DisableEntityObservable {
    suspend fun startListening(): DisableEntityStartListeningResult
}
