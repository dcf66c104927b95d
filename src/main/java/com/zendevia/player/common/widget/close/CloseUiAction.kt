package com.zendevia.player.common.widget.close

/**
 * What a click on the close button asks the player for.
 */
internal sealed interface CloseUiAction {
    /**
     * Objects carrying no data: every click of one kind is the same action.
     */
    object OnCloseClicked : CloseUiAction
    object OnFullscreenClicked : CloseUiAction
}
