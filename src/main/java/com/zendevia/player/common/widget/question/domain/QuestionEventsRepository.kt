package com.zendevia.player.common.widget.question.domain

/**
 * Implementations may accept answers only for the question they observed last.
 */
interface QuestionEventsRepository {

    /**
     * Starts observing the question events served by this repository.
     */
    suspend fun observeEvents(): ObserveQuestionEventsResult

    /**
     * Sends the typed answer for one question participation.
     */
    suspend fun sendQuestionAnswer(participationId: String, answer: String): SendQuestionAnswerResult
}
