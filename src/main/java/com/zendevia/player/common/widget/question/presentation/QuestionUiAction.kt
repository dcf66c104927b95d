package com.zendevia.player.common.widget.question.presentation

/**
 * One-off actions the question view model asks its view to carry out on the answer field.
 */
internal sealed interface QuestionUiAction {
    /**
     * Objects carrying no data: sending one twice asks for the action twice.
     */
    object HideKeyboard : QuestionUiAction
    object ClearAnswer : QuestionUiAction
}
