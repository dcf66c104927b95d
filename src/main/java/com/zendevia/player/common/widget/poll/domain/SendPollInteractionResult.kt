/*
 * Outcome of sending a poll answer: success, already answered, or failure with an optional cause.
 */
package com.zendevia.player.common.widget.poll.domain

sealed interface SendPollInteractionResult {
    object Success : SendPollInteractionResult
    object AlreadyAnswered : SendPollInteractionResult
    class Failed(val message: String, val throwable: Throwable?) : SendPollInteractionResult
}
