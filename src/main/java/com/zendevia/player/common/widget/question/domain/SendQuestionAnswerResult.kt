/*
 * Outcome of sending an answer, with a separate case for a question that was already answered.
 */
package com.zendevia.player.common.widget.question.domain

public sealed interface SendQuestionAnswerResult {
    public object Success : SendQuestionAnswerResult
    public object AlreadyAnswered : SendQuestionAnswerResult
    public class Failed(val message: String, val throwable: Throwable?) : SendQuestionAnswerResult
}
