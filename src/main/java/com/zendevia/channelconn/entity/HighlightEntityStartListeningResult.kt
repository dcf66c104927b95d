/*
 * Outcome of starting to listen for highlight events: success hands over the event flow, while
 * failure may carry a throwable, a reason, both or neither.
 */
package com.zendevia.channelconn.entity

import kotlinx.coroutines.flow.Flow

public sealed interface HighlightEntityStartListeningResult {
    public data class Success(
        val highlightEntityEventFlow: Flow<HighlightEntityEvent>,
    ) : HighlightEntityStartListeningResult

    public data class Failed(
        val throwable: Throwable?,
        val reason: String?,
    ) : HighlightEntityStartListeningResult
}
