/*
 * Submits a poll answer for one feed element by forwarding the poll and option ids to the
 * repository and mapping its three outcomes onto this class's own Result, logging each attempt
 * with the feed element id prefixed.
 */
package com.zendevia.player.common.widget.poll.domain.usecase

import com.zendevia.logger.Logger
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult

internal class SendPollInteractionUseCase(
    private val feedElementId: String,
    private val pollEventsRepository: PollEventsRepository,
    private val logger: Logger
) {
    suspend operator fun invoke(pollId: String, selectedOptionId: String) : Result {
        logger.i("$feedElementId - Sending poll interaction - id: $pollId - selected option: $selectedOptionId")
        // Both pollId and selectedOptionId are forwarded as given. AlreadyAnswered
        // stays distinct from Failed, so callers can tell a repeated answer from an error.
        return when (val result = pollEventsRepository.sendPollInteraction(pollId, selectedOptionId)) {
            is SendPollInteractionResult.Success -> Result.Success
            is SendPollInteractionResult.AlreadyAnswered -> Result.AlreadyAnswered
            is SendPollInteractionResult.Failed -> {
                // Only this branch logs a warning; an AlreadyAnswered outcome returns without one.
                logger.w("$feedElementId - Error sending poll interaction - ${result.message}")
                Result.Failed(result.message)
            }
        }
    }

    sealed interface Result {
        /**
         * Success and AlreadyAnswered carry no data, so each is a single object; only Failed holds
         * a message, which may be null.
         */
        object Success : Result
        object AlreadyAnswered : Result
        data class Failed(val errorMessage: String?) : Result
    }
}
