package com.zendevia.player.common.widget.question.domain

interface QuestionEventsRepository {

    /**
     * Suspending calls; the continuation parameter receives the result.
     */
    suspend fun observeEvents(): ObserveQuestionEventsResult

    /**
     * Sends the typed answer for one question participation.
     */
    suspend fun sendQuestionAnswer(participationId: String, answer: String): SendQuestionAnswerResult
}
