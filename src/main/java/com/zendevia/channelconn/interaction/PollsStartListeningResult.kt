/*
 * Starting poll listening yields a flow of poll lists, or failure details that may be null.
 */
package com.zendevia.channelconn.interaction

import kotlinx.coroutines.flow.Flow

sealed interface PollsStartListeningResult {
    data class Success(val pollsFlow: Flow<List<Poll>>) : PollsStartListeningResult
    data class Failed(val throwable: Throwable?, val reason: String?) : PollsStartListeningResult
}
