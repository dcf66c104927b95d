package com.zendevia.player.pager.optionmenu.internal

/**
 * The screen the option menu shows: its menu, or the subtitle choices.
 */
internal enum class OptionMenuScreenType {
    MENUS,
    /**
     * Shown on a subtitle row tap, with the rows from the last load.
     */
    SUBTITLE_OPTIONS
}
