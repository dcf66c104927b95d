/*
 * Turns the poll lists pushed on a livestream channel into poll events, and sends this guest's
 * answers back on that channel. The flow from observeEvents keeps the newest poll in a field, and
 * sendPollInteraction accepts only that poll, so an answer succeeds only after a poll has arrived.
 * The answered-poll store links the two: a successful send records the option, and later lists
 * show that poll as ended.
 */
package com.zendevia.player.common.widget.poll.data

import com.zendevia.channelconn.interaction.InteractionResult
import com.zendevia.channelconn.interaction.InteractionSender
import com.zendevia.channelconn.interaction.Poll
import com.zendevia.channelconn.interaction.PollsObservable
import com.zendevia.channelconn.interaction.PollsStartListeningResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.ObservePollEventsResult
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.map

/**
 * Serves the latest poll the livestream's channel pushes: launched until this guest answers it, then with its tally;
 * answers go out on the channel.
 */
internal class LivestreamPollEventsRepositoryImpl(
    private val pollsObservable: PollsObservable,
    private val interactionSender: InteractionSender,
    private val dataStore: PollInteractedDataStore,
) : PollEventsRepository {
    /**
     * Newest poll seen by the flow, or null before the first list arrives or after an empty one.
     */
    private var poll: Poll? = null

    override suspend fun observeEvents(): ObservePollEventsResult = when (val result = pollsObservable.startListening()) {
        is PollsStartListeningResult.Failed -> ObservePollEventsResult.Failed(result.reason.orEmpty(), result.throwable)
        is PollsStartListeningResult.Success -> ObservePollEventsResult.Success(
            result.pollsFlow.map { polls ->
                val poll = polls.lastOrNull().also { poll = it } ?: return@map PollEvent.Reset(null)
                // A stored option means this guest already answered this poll.
                val selectedOption = dataStore.getPollSelectedOption(poll.id)
                // Example: a poll with no stored option yields a Reset carrying it as launched;
                // once it is answered with "A", the next list yields Ended with "A" marked
                // selected.
                if (selectedOption == null) PollEvent.Reset(PollEvent.Poll.Launched(poll.toInteraction(null)))
                else PollEvent.Poll.Ended(poll.toInteraction(selectedOption))
            }
        )
    }

    override suspend fun sendPollInteraction(participationId: String, selectedOption: String): SendPollInteractionResult {
        // Rejects any poll but the newest one observed, including when nothing has been observed
        // yet.
        if (poll?.id != participationId) return SendPollInteractionResult.Failed("Poll not found", null)
        return when (val result = interactionSender.sendInteraction(participationId, selectedOption)) {
            is InteractionResult.Success -> SendPollInteractionResult.Success.also {
                // Stored only after the channel accepted the answer, so a failed send leaves the
                // poll open to answer again.
                dataStore.storePollSelectedOption(participationId, selectedOption)
            }
            is InteractionResult.Failed -> SendPollInteractionResult.Failed(result.errorMessage, result.throwable)
        }
    }

    /**
     * Options are matched by their text for both the selected flag and the tally; an option absent
     * from the tally counts as 0.
     */
    private fun Poll.toInteraction(selectedOption: String?) = Interaction.Poll(
        id = id,
        prompt = prompt,
        options = options.map { Interaction.Poll.PollOption(it.text, it.text == selectedOption, tally.optionTally[it.text] ?: 0) },
        total = tally.total,
    )
}
