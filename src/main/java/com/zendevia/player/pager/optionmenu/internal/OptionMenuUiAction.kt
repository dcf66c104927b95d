package com.zendevia.player.pager.optionmenu.internal

/**
 * What the [OptionMenuViewModel] asks the option menu sheet to do.
 */
internal sealed interface OptionMenuUiAction

/**
 * Sent on the powered-by tap, carrying the branding logo URL.
 */
internal data class OpenUrlAction(val url: String) : OptionMenuUiAction

/**
 * Sent after share and on cancel or root taps.
 */
internal object DismissAction : OptionMenuUiAction

/**
 * Shows [items] as the rows of the [optionMenuScreenType] screen.
 */
internal data class OptionMenuDataAction(
    val items: List<OptionMenuItem>,
    val optionMenuScreenType: OptionMenuScreenType
) : OptionMenuUiAction
