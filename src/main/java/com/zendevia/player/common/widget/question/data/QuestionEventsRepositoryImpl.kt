/*
 * Finds the video's first question interaction and publishes it as pinned through a state flow,
 * unless it is already marked answered. It also submits an answer for that question and records
 * the answered id. observeEvents must run before sendQuestionAnswer, because it sets the question
 * that sending relies on. Both methods run on Dispatchers.IO.
 */
package com.zendevia.player.common.widget.question.data

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.ObserveQuestionEventsResult
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

internal class QuestionEventsRepositoryImpl(
    private val video: Video,
    private val interactionService: QuestionInteractionService,
    private val dataStore: QuestionAnsweredDataStore
) : QuestionEventsRepository {

    /**
     * Only observeEvents sets this, so calling sendQuestionAnswer before it returns
     * Failed("Question not found").
     */
    private var question: Interaction.Question? = null

    /**
     * Starts as null, and filterNotNull hides that value, so collectors first receive a Reset.
     * Every call to observeEvents returns a view of this same flow.
     */
    private val questionEvents = MutableStateFlow<QuestionEvent?>(null)

    override suspend fun observeEvents(): ObserveQuestionEventsResult = withContext(Dispatchers.IO) {
        val questionInteractions = video.interactions.filterIsInstance<Interaction.Question>()
        // If the video holds two questions, only the earlier one in list order is ever pinned or
        // answered.
        val question = questionInteractions.firstOrNull()
        this@QuestionEventsRepositoryImpl.question = question
        if (question == null) {
            questionEvents.value = QuestionEvent.Reset(null)
            return@withContext ObserveQuestionEventsResult.Success(questionEvents.filterNotNull())
        }
        // An id stored earlier, whether by this instance or loaded from storage, is treated the
        // same as no question at all: Reset(null) with nothing pinned.
        val alreadyAnswered = dataStore.isQuestionAnswered(question.id)
        if (alreadyAnswered) {
            questionEvents.value = QuestionEvent.Reset(null)
            return@withContext ObserveQuestionEventsResult.Success(questionEvents.filterNotNull())
        }
        questionEvents.value = QuestionEvent.Reset(QuestionEvent.Question.Pinned(question))

        return@withContext ObserveQuestionEventsResult.Success(questionEvents.filterNotNull())
    }

    override suspend fun sendQuestionAnswer(id: String, answer: String): SendQuestionAnswerResult = withContext(Dispatchers.IO) {
        val question = question
            ?: return@withContext SendQuestionAnswerResult.Failed("Question not found", IllegalStateException("Question not found"))
        // Rejects an answer aimed at a question other than the pinned one, without calling the
        // service.
        if (question.id != id) {
            return@withContext SendQuestionAnswerResult.Failed("Question id mismatch", IllegalStateException("Question id mismatch"))
        }
        val result = interactionService.submitInteraction(question, answer)
        // Success and AlreadyAnswered both store the id, so the next observeEvents skips the
        // question. Only AlreadyAnswered also clears the current event with Reset(null).
        when (result) {
            is QuestionInteractionResult.Success -> {
                dataStore.storeQuestionAnswered(id)
                SendQuestionAnswerResult.Success
            }

            is QuestionInteractionResult.AlreadyAnswered -> {
                dataStore.storeQuestionAnswered(id)
                questionEvents.value = QuestionEvent.Reset(null)
                SendQuestionAnswerResult.AlreadyAnswered
            }

            is QuestionInteractionResult.Failed -> {
                // The message falls back to "Unknown error" when the throwable or its message is
                // null.
                SendQuestionAnswerResult.Failed(result.throwable?.message ?: "Unknown error", result.throwable)
            }
        }
    }
}
