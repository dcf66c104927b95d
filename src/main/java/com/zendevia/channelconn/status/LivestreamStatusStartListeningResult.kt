/*
 * Models the outcome of starting to listen: a stream of status events on success, or a failure.
 */
package com.zendevia.channelconn.status

import kotlinx.coroutines.flow.Flow

public sealed interface LivestreamStatusStartListeningResult {
    public data class Success(val livestreamStatusEventFlow: Flow<LivestreamStatusEvent>) : LivestreamStatusStartListeningResult

    /**
     * Either field may be null.
     */
    public data class Failed(val throwable: Throwable?, val reason: String?) : LivestreamStatusStartListeningResult
}
