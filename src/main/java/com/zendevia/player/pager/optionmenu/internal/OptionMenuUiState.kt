package com.zendevia.player.pager.optionmenu.internal

/**
 * The element's [caption] and which parts of the option menu sheet are shown.
 */
internal data class OptionMenuUiState(
    val caption: String,
    val showShare: Boolean,
    val showSubtitle: Boolean,
    val showPoweredBy: Boolean
)
