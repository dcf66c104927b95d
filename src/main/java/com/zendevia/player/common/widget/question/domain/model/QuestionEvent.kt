/*
 * Events about questions: a question being pinned or unpinned, each carrying that question, or a
 * Reset carrying the pinned question, which may be null.
 */
package com.zendevia.player.common.widget.question.domain.model

import com.zendevia.common.Interaction

public sealed interface QuestionEvent {
    public sealed interface Question : QuestionEvent {
        public val question: Interaction.Question

        public data class Pinned(override val question: Interaction.Question) : Question
        public data class UnPinned(override val question: Interaction.Question) : Question
    }

    public data class Reset(val pinnedQuestion: Question.Pinned?) : QuestionEvent
}
