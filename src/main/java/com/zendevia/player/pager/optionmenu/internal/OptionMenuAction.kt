package com.zendevia.player.pager.optionmenu.internal

/**
 * What the option menu sheet tells its [OptionMenuViewModel]: a tap on one of its parts, or the
 * menu it built for the element.
 */
internal sealed interface OptionMenuAction

internal object ShareClickAction : OptionMenuAction

internal object SubtitleClickAction : OptionMenuAction

internal object PoweredByClickAction : OptionMenuAction

internal object CancelClickAction : OptionMenuAction

/**
 * Handled the same as CancelClickAction: the sheet is dismissed.
 */
internal object RootClickAction : OptionMenuAction

/**
 * The subtitle row of [language] (a locale tag such as "en-US") was chosen.
 */
internal data class ChangeLanguageAction(val language: String) : OptionMenuAction

/**
 * The view model stores a blank language for this, the value it uses for subtitles off.
 */
internal class SubtitleOffAction : OptionMenuAction

/**
 * The rows of the menu screen ([items]) and of the subtitle screen ([subtitles]).
 */
internal data class OptionMenuDataLoaded(
    val items: List<OptionMenuItem>,
    val subtitles: List<OptionMenuItem>
) : OptionMenuAction
