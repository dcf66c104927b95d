/*
 * Subscribes one feed element to question events through the repository, logging each attempt with
 * feedElementId, and converts the repository's result into this use case's own Result. On Success,
 * callers get the flow and collect it themselves.
 */
package com.zendevia.player.common.widget.question.domain.usecase

import com.zendevia.logger.Logger
import com.zendevia.player.common.widget.question.domain.ObserveQuestionEventsResult
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.Flow

internal class ObserveQuestionUseCase(
    private val feedElementId: String,
    private val questionEventsRepository: QuestionEventsRepository,
    private val logger: Logger,
) {
    sealed interface Result {
        data class Success(val questionEventsFlow: Flow<QuestionEvent>) : Result
        data class Failed(val errorMessage: String?) : Result
    }

    suspend operator fun invoke(): Result {
        logger.i("$feedElementId - Observing questions")
        // Only the Failed branch logs a warning. Its message may be null, and it is passed on to
        // the caller as it is.
        return when (val result = questionEventsRepository.observeEvents()) {
            is ObserveQuestionEventsResult.Success -> Result.Success(result.questionEventsFlow)
            is ObserveQuestionEventsResult.Failed -> {
                logger.w("$feedElementId - Error observing questions - ${result.message}")
                Result.Failed(result.message)
            }
        }
    }
}
