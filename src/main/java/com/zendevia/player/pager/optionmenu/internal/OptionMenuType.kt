package com.zendevia.player.pager.optionmenu.internal

/**
 * SHARE and SUBTITLE are rows of the menu screen; SUBTITLE_LANGUAGE and SUBTITLE_OFF rows of the
 * subtitle screen.
 */
internal enum class OptionMenuType {
    SHARE,
    /**
     * The only row whose language the view model rewrites before showing.
     */
    SUBTITLE,
    SUBTITLE_LANGUAGE,
    SUBTITLE_OFF
}
