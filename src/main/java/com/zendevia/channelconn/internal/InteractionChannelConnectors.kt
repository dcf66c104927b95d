/*
 * Maps poll and question state from a LivestreamChannel and sends interaction answers. Both
 * observables ask for their kind's current state on subscription and turn every message into the
 * full list it carries. The sender maps the send response into an InteractionResult with a
 * readable reason.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.interaction.InteractionResult
import com.zendevia.channelconn.interaction.InteractionSender
import com.zendevia.channelconn.interaction.Poll
import com.zendevia.channelconn.interaction.PollOption
import com.zendevia.channelconn.interaction.PollTally
import com.zendevia.channelconn.interaction.PollsObservable
import com.zendevia.channelconn.interaction.PollsStartListeningResult
import com.zendevia.channelconn.interaction.Question
import com.zendevia.channelconn.interaction.QuestionsObservable
import com.zendevia.channelconn.interaction.QuestionsStartListeningResult
import com.zendevia.network.websocket.WebSocketSendResponse
import kotlinx.coroutines.flow.map

/**
 * The livestream's polls, `polls` with all of them as `polls`: `id`, `prompt`, `options` (each with its `text`) and
 * `tally`.
 */
internal class DefaultPollsObservable(private val channel: LivestreamChannel) : PollsObservable {
    /**
     * Sync answers and changes are not told apart: each message yields the complete poll list, so
     * a collector replaces its list each time.
     */
    override suspend fun startListening(): PollsStartListeningResult =
        channel.listen(setOf(POLLS_EVENT), POLLS_EVENT, PollsStartListeningResult::Failed) { messages ->
            PollsStartListeningResult.Success(
                messages.map {
                    (it.payload[POLLS_EVENT] as List<*>).map { poll ->
                        poll as Map<*, *>
                        // Every field is a required cast. A missing id, prompt, options or tally,
                        // or an option without a string text, throws inside the flow and ends
                        // collection.
                        Poll(
                            id = poll["id"] as String,
                            prompt = poll["prompt"] as String,
                            options = (poll["options"] as List<*>).map { option -> PollOption((option as Map<*, *>)[TEXT_KEY] as String) },
                            tally = (poll["tally"] as Map<*, *>).toPollTally(),
                        )
                    }
                }
            )
        }

    private companion object {
        /**
         * Names both the event and the payload key that holds the list.
         */
        const val POLLS_EVENT = "polls"
    }
}

/**
 * The livestream's questions, `questions` with all of them as `questions`: `id` and `prompt`.
 */
internal class DefaultQuestionsObservable(private val channel: LivestreamChannel) : QuestionsObservable {
    override suspend fun startListening(): QuestionsStartListeningResult =
        channel.listen(setOf(QUESTIONS_EVENT), QUESTIONS_EVENT, QuestionsStartListeningResult::Failed) { messages ->
            QuestionsStartListeningResult.Success(
                messages.map {
                    (it.payload[QUESTIONS_EVENT] as List<*>).map { question ->
                        question as Map<*, *>
                        // Both id and prompt must be strings, else the cast throws during
                        // collection.
                        Question(id = question["id"] as String, prompt = question["prompt"] as String)
                    }
                }
            )
        }

    private companion object {
        const val QUESTIONS_EVENT = "questions"
    }
}

/**
 * Sends `answer_interaction` with the `interaction_id` and the `answer`.
 */
internal class DefaultInteractionSender(private val channel: LivestreamChannel) : InteractionSender {
    /**
     * Join failures also come back as Failed sends, so they reach the same branch.
     */
    override suspend fun sendInteraction(interactionId: String, answer: String): InteractionResult =
        when (val response = channel.send(ANSWER_EVENT, mapOf("interaction_id" to interactionId, "answer" to answer))) {
            is WebSocketSendResponse.Success -> InteractionResult.Success
            is WebSocketSendResponse.Failed -> with(response.webSocketError) {
                // The reason prefers the server's text, then the throwable's message, then an
                // empty string. With no reason and a throwable whose message is "timeout", the
                // result is Failed("timeout", that throwable).
                InteractionResult.Failed(reason ?: throwable?.message.orEmpty(), throwable)
            }
        }

    private companion object {
        const val ANSWER_EVENT = "answer_interaction"
    }
}

/**
 * A tally is `{"option_tally": {option: count}, "total": count}`.
 */
internal fun Map<*, *>.toPollTally(): PollTally = PollTally(
    optionTally = (this["option_tally"] as Map<*, *>).entries.associate { (option, count) -> option as String to (count as Number).toInt() },
    total = (this["total"] as Number).toInt(),
)
