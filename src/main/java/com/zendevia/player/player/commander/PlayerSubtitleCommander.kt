package com.zendevia.player.player.commander

/**
 * Commands for the subtitles of the current playable.
 */
interface PlayerSubtitleCommander {
    /**
     * Returns true when the current playable has a subtitle for [language].
     */
    fun changeSubtitleLanguage(language: String): Boolean
    /**
     * Hides or shows subtitles without changing the chosen language.
     */
    fun changeSubtitleVisibility(visible: Boolean)
}
