/*
 * Starts delivery of the livestream's heart batches, reporting success or failure.
 */
package com.zendevia.channelconn.heart

interface HeartBatchObservable {
    suspend fun startListening(): HeartBatchStartListeningResult
}
