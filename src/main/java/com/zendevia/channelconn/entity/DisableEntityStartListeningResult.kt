/*
 * Outcome of starting to listen for disable events: success hands over the event flow, while
 * failure may carry a throwable, a reason, both or neither.
 */
package com.zendevia.channelconn.entity

import kotlinx.coroutines.flow.Flow

public sealed interface DisableEntityStartListeningResult {
    public data class Success(
        val disableEntityEventFlow: Flow<DisableEntityEvent>,
    ) : DisableEntityStartListeningResult

    public data class Failed(
        val throwable: Throwable?,
        val reason: String?,
    ) : DisableEntityStartListeningResult
}
