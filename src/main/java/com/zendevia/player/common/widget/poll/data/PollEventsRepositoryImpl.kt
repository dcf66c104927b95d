package com.zendevia.player.common.widget.poll.data

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.logger.Logger
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.model.PollSubmitResult
import com.zendevia.player.common.widget.poll.data.model.PollTallyFetchResult
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.ObservePollEventsResult
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class PollEventsRepositoryImpl(
    private val video: Video,
    private val service: PollInteractionService,
    private val dataStore: PollInteractedDataStore,
    private val logger: Logger,
) : PollEventsRepository {
    private var poll: Interaction.Poll? = null
    private val pollEvents = MutableStateFlow<PollEvent?>(null)

    override suspend fun observeEvents(): ObservePollEventsResult {
        // The video's interactions are read and the stored selection is looked up on the IO
        // dispatcher, so the caller's thread is not blocked.
        return withContext(Dispatchers.IO) {
            val pollInteractions = video.interactions.filterIsInstance<Interaction.Poll>()
            // Only the first poll interaction is used; any later polls on the same video are
            // ignored.
            poll = pollInteractions.firstOrNull()

            // Local copy so the null check smart-casts; the property is a mutable var that
            // sendPollInteraction reads.
            val poll = poll

            if (poll == null) {
                // A Reset with no active poll is emitted so collectors still receive a value when
                // the video has no poll.
                pollEvents.value = PollEvent.Reset(null)
                return@withContext ObservePollEventsResult.Success(
                    pollEventsFlow = pollEvents.filterNotNull(),
                )
            }

            // A stored selection means this user already answered, so the results are shown
            // instead of the question.
            val pollSelectedOption = dataStore.getPollSelectedOption(poll.id)

            if (pollSelectedOption == null) {
                pollEvents.value = PollEvent.Reset(
                    launchedPoll = PollEvent.Poll.Launched(poll),
                )
            } else {
                val pollTally = fetchPollTally(poll, pollSelectedOption)
                pollEvents.value = if (pollTally != null) {
                    PollEvent.Poll.Ended(pollTally)
                } else {
                    // If the tally cannot be fetched, the poll is hidden rather than offered again
                    // for a vote the user already cast.
                    PollEvent.Reset(null)
                }
            }
            // The flow starts as null; filterNotNull keeps that initial value from reaching
            // collectors.
            return@withContext ObservePollEventsResult.Success(
                pollEventsFlow = pollEvents.filterNotNull(),
            )
        }
    }

    override suspend fun sendPollInteraction(
        id: String,
        selectedOption: String,
    ): SendPollInteractionResult {
        return withContext(Dispatchers.IO) {
            val currentPoll = poll
            if (currentPoll == null) {
                val exception = IllegalStateException("Poll not found")
                return@withContext SendPollInteractionResult.Failed(
                    "Poll not found",
                    exception,
                )
            }
            // An id that does not match the poll loaded by observeEvents is rejected before any
            // network call.
            if (currentPoll.id != id) {
                val exception = IllegalStateException("Poll id mismatch")
                return@withContext SendPollInteractionResult.Failed(
                    "Poll id mismatch",
                    exception,
                )
            }
            val result = service.submitInteraction(currentPoll, selectedOption)
            return@withContext when (result) {
                is PollSubmitResult.Success -> {
                    dataStore.storePollSelectedOption(id, selectedOption)
                    // The answer just given is marked in the tally, as fetchPollTally marks it.
                    pollEvents.value = PollEvent.Poll.Ended(result.pollTally.copy(options = result.pollTally.options.map { it.copy(isSelected = it.text == selectedOption) }))
                    SendPollInteractionResult.Success
                }
                is PollSubmitResult.AlreadyAnswered -> {
                    // Handle case where user has already answered
                    dataStore.storePollSelectedOption(id, selectedOption)
                    val pollTally = fetchPollTally(currentPoll, selectedOption)
                    pollEvents.value = if (pollTally != null) {
                        PollEvent.Poll.Ended(pollTally)
                    } else {
                        PollEvent.Reset(null)
                    }
                    SendPollInteractionResult.AlreadyAnswered
                }
                is PollSubmitResult.Failed -> {
                    SendPollInteractionResult.Failed(
                        result.throwable?.message ?: "Unknown error",
                        result.throwable,
                    )
                }
            }
        }
    }

    /**
     * Returns the tally with exactly the option whose text equals selectedOption marked as
     * selected, or null on failure after logging a warning.
     */
    private suspend fun fetchPollTally(
        poll: Interaction.Poll,
        selectedOption: String,
    ): Interaction.Poll? {
        val result = service.fetchTally(poll)
        return when (result) {
            is PollTallyFetchResult.Success -> {
                result.pollTally.copy(
                    options = result.pollTally.options.map { option ->
                        option.copy(isSelected = option.text == selectedOption)
                    },
                )
            }
            is PollTallyFetchResult.Failed -> {
                logger.w("Error fetching poll tally", result.throwable)
                null
            }
        }
    }
}
