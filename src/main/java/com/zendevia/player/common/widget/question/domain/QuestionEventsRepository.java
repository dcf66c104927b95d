package com.zendevia.player.common.widget.question.domain;

import lo.d_2;

public interface QuestionEventsRepository {

    /**
     * Suspending calls; the continuation parameter receives the result.
     */
    Object observeEvents(d_2<? super ObserveQuestionEventsResult> continuation);

    /**
     * Sends the typed answer for one question participation.
     */
    Object sendQuestionAnswer(String participationId, String answer, d_2<? super SendQuestionAnswerResult> continuation);
}
