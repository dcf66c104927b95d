/*
 * Display state for a whole poll: visibility flags for its parts, the prompt, its option list and
 * a vote total.
 */
package com.zendevia.player.common.widget.poll.presentation

internal data class PollUiState(
    val isVisible: Boolean = false,
    val isTally: Boolean = false,
    val isThanksVisible: Boolean = false,
    val isCloseVisible: Boolean = false,
    val isPromptVisible: Boolean = true,
    val prompt: String? = null,
    val options: List<PollOptionUiState> = emptyList(),
    val total: Int = 0,
)
