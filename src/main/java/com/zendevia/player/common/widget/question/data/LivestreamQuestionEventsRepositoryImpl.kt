/*
 * Maps the question lists pushed on a livestream channel to pinned-question events, and sends this
 * guest's answer back on the channel. The flow from observeEvents records the newest question's
 * id, and sendQuestionAnswer accepts only that id. A successful send marks the question answered,
 * so later lists stop pinning it.
 */
package com.zendevia.player.common.widget.question.data

import com.zendevia.channelconn.interaction.InteractionResult
import com.zendevia.channelconn.interaction.InteractionSender
import com.zendevia.channelconn.interaction.QuestionsObservable
import com.zendevia.channelconn.interaction.QuestionsStartListeningResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.domain.ObserveQuestionEventsResult
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.map

/**
 * Pins the latest question the livestream's channel pushes unless this guest answered it; answers go out on the
 * channel.
 */
internal class LivestreamQuestionEventsRepositoryImpl(
    private val questionsObservable: QuestionsObservable,
    private val interactionSender: InteractionSender,
    private val dataStore: QuestionAnsweredDataStore,
) : QuestionEventsRepository {
    /**
     * Id of the newest question seen, kept even when that question is already answered; null
     * before any list arrives or after an empty one.
     */
    private var questionId: String? = null

    override suspend fun observeEvents(): ObserveQuestionEventsResult = when (val result = questionsObservable.startListening()) {
        is QuestionsStartListeningResult.Failed -> ObserveQuestionEventsResult.Failed(result.reason.orEmpty(), result.throwable)
        is QuestionsStartListeningResult.Success -> ObserveQuestionEventsResult.Success(
            result.questionsFlow.map { questions ->
                val question = questions.lastOrNull().also { questionId = it?.id }?.takeUnless { dataStore.isQuestionAnswered(it.id) }
                // Every list yields a Reset, either with the newest unanswered question pinned or
                // with null. Null clears the pin when the list is empty or its newest question was
                // answered.
                QuestionEvent.Reset(question?.let { QuestionEvent.Question.Pinned(Interaction.Question(it.id, it.prompt)) })
            }
        )
    }

    override suspend fun sendQuestionAnswer(participationId: String, answer: String): SendQuestionAnswerResult {
        // Only the newest observed question can be answered, so an answer sent before any list
        // arrives fails.
        if (questionId != participationId) return SendQuestionAnswerResult.Failed("Question not found", null)
        return when (val result = interactionSender.sendInteraction(participationId, answer)) {
            is InteractionResult.Success -> SendQuestionAnswerResult.Success.also { dataStore.storeQuestionAnswered(participationId) }
            is InteractionResult.Failed -> SendQuestionAnswerResult.Failed(result.errorMessage, result.throwable)
        }
    }
}
