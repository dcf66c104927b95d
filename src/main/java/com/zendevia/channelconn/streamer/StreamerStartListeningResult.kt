/*
 * Either a flow of StreamerEvent values, or a failure whose throwable and reason may each be null.
 */
package com.zendevia.channelconn.streamer

import kotlinx.coroutines.flow.Flow

sealed interface StreamerStartListeningResult {
    data class Success(val streamerEventFlow: Flow<StreamerEvent>) : StreamerStartListeningResult
    data class Failed(
        val throwable: Throwable?,
        val reason: String?,
    ) : StreamerStartListeningResult
}
