/*
 * Result of starting pin-message listening: an event flow on success, otherwise a nullable cause
 * and reason.
 */
package com.zendevia.channelconn.chat

import kotlinx.coroutines.flow.Flow

sealed interface PinMessageStartListeningResult {

    data class Success(
        val pinMessageEventFlow: Flow<PinMessageEvent>,
    ) : PinMessageStartListeningResult

    data class Failed(
        val throwable: Throwable?,
        val reason: String?,
    ) : PinMessageStartListeningResult
}
