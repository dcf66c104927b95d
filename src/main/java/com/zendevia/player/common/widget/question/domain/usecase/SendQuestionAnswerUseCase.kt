/*
 * Sends a question answer for one feed element through the repository and maps the repository's
 * three outcomes onto this use case's Result. AlreadyAnswered stays separate from Failed, so
 * callers can tell a repeated answer from an error.
 */
package com.zendevia.player.common.widget.question.domain.usecase

import com.zendevia.logger.Logger
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult

internal class SendQuestionAnswerUseCase(
    private val feedElementId: String,
    private val questionEventsRepository: QuestionEventsRepository,
    private val logger: Logger,
) {
    sealed interface Result {
        /**
         * Success and AlreadyAnswered carry no data, so each is a single object.
         */
        object Success : Result
        object AlreadyAnswered : Result
        data class Failed(val errorMessage: String?) : Result
    }

    suspend operator fun invoke(questionId: String, answer: String): Result {
        // The raw answer is logged before trimming, but only the trimmed value is sent.
        logger.i("$feedElementId - Sending question answer - id: $questionId - answer: $answer")
        // Removes leading and trailing whitespace, so "  yes " becomes "yes". An all-blank answer
        // becomes empty and is still sent.
        val trimmedAnswer = answer.trim()
        return when (val result = questionEventsRepository.sendQuestionAnswer(questionId, trimmedAnswer)) {
            is SendQuestionAnswerResult.Success -> Result.Success
            is SendQuestionAnswerResult.AlreadyAnswered -> Result.AlreadyAnswered
            is SendQuestionAnswerResult.Failed -> {
                logger.w("$feedElementId - Error sending question answer - ${result.message}")
                Result.Failed(result.message)
            }
        }
    }
}
