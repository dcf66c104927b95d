/*
 * Outcome of starting viewer-count listening: an event flow on success, or an optional throwable
 * and reason on failure.
 */
package com.zendevia.channelconn.viewer

import kotlinx.coroutines.flow.Flow

sealed interface ViewerCountStartListeningResult {
    data class Success(
        val viewerCountEventFlow: Flow<ViewerCountEvent>
    ) : ViewerCountStartListeningResult

    data class Failed(
        val throwable: Throwable?,
        val reason: String?
    ) : ViewerCountStartListeningResult
}
