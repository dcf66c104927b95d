/*
 * Holds the question widget's display state. Its defaults give a hidden, inactive state with no
 * prompt.
 */
package com.zendevia.player.common.widget.question.presentation

internal data class QuestionUiState(
    val isVisible: Boolean = false,
    val isActive: Boolean = false,
    val prompt: String? = null,
    val isSendVisible: Boolean = false,
    val isSendEnable: Boolean = false,
    val isSentVisible: Boolean = false
)
