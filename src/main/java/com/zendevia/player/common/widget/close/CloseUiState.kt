/*
 * Immutable visibility flags for the close, story block and picture-in-picture controls.
 */
package com.zendevia.player.common.widget.close

internal data class CloseUiState(
    val isCloseVisible: Boolean = false,
    val isStoryBlockExpandVisible: Boolean = false,
    val isStoryBlockCollapseVisible: Boolean = false,
    val isPipVisible: Boolean = false
) {

    /**
     * True when either story block control shows.
     */
    val isStoryBlockVisible: Boolean
        get() = isStoryBlockExpandVisible || isStoryBlockCollapseVisible
}
