/*
 * Outcome of submitting a poll answer: the new tally, a failure with an optional cause, or already
 * answered.
 */
package com.zendevia.player.common.widget.poll.data.model

import com.zendevia.common.Interaction

internal sealed interface PollSubmitResult {
    data class Success(val pollTally: Interaction.Poll) : PollSubmitResult
    data class Failed(val throwable: Throwable?) : PollSubmitResult
    object AlreadyAnswered : PollSubmitResult
}
