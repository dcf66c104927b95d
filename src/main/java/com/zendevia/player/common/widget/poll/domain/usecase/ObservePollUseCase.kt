/*
 * Starts observing poll events for one feed element by asking the repository for an event flow and
 * mapping its result onto this class's own Success or Failed. The flow is returned unchanged, so
 * events arrive only once the caller collects it.
 */
package com.zendevia.player.common.widget.poll.domain.usecase

import com.zendevia.logger.Logger
import com.zendevia.player.common.widget.poll.domain.ObservePollEventsResult
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.Flow

internal class ObservePollUseCase(
    private val feedElementId: String,
    private val pollEventsRepository: PollEventsRepository,
    private val logger: Logger
) {
    suspend operator fun invoke(): Result {
        logger.i("$feedElementId - Observing polls")
        return when (val result = pollEventsRepository.observeEvents()) {
            is ObservePollEventsResult.Success -> Result.Success(result.pollEventsFlow)
            is ObservePollEventsResult.Failed -> {
                logger.w("$feedElementId - Error observing polls - ${result.message}")
                Result.Failed(result.message)
            }
        }
    }

    sealed interface Result {
        data class Success(val pollEventsFlow: Flow<PollEvent>) : Result
        /**
         * errorMessage is passed through from the repository and may be null.
         */
        data class Failed(val errorMessage: String?) : Result
    }
}
