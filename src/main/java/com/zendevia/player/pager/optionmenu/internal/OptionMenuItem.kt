package com.zendevia.player.pager.optionmenu.internal

/**
 * One row of the option menu; [language] is the locale tag of a subtitle row, or of the current
 * subtitles on the SUBTITLE row, empty when there is none.
 */
internal data class OptionMenuItem(
    val type: OptionMenuType,
    val language: String
)
