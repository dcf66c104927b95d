/*
 * The sheet feeds each user action into onAction, and the view model answers through uiActions
 * with a dismissal, a URL to open, or the rows of one screen. Rows stay empty until
 * OptionMenuDataLoaded supplies them. From then on, every language change rebuilds the menu
 * screen. The language is not kept here: it is read back from the SubtitleHelper each time.
 */
package com.zendevia.player.pager.optionmenu.internal

import androidx.lifecycle.ViewModel
import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.subtitle.SubtitleHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The option menu of [feedElement]: share hands the current element to the share sheet, a subtitle
 * choice (or "off") is kept by the [SubtitleHelper] for the videos that follow, and powered-by
 * opens [brandingLogoUrl].
 */
internal class OptionMenuViewModel(
    feedElement: FeedElement,
    private val brandingLogoUrl: String,
    showShare: Boolean,
    showPoweredBy: Boolean,
    private val shareCurrentContentUseCase: ShareCurrentContentUseCase,
    private val subtitleHelper: SubtitleHelper,
) : ViewModel() {

    /**
     * Built once from the constructor arguments; nothing here updates it afterwards.
     */
    val uiState: StateFlow<OptionMenuUiState> = MutableStateFlow(
        OptionMenuUiState(
            caption = feedElement.elementCaption,
            showShare = showShare,
            showSubtitle = feedElement.hasSubtitles(),
            showPoweredBy = showPoweredBy
        )
    )

    /**
     * trySend never suspends. Once the buffered capacity is full, further actions are dropped
     * rather than waited on.
     */
    private val actions = Channel<OptionMenuUiAction>(Channel.BUFFERED)

    /**
     * receiveAsFlow hands each action to one collector only, so a second collector would split the
     * actions between them.
     */
    val uiActions: Flow<OptionMenuUiAction> = actions.receiveAsFlow()

    /**
     * Both lists stay empty until OptionMenuDataLoaded arrives. A subtitle click before that opens
     * an empty subtitle screen.
     */
    private var items: List<OptionMenuItem> = emptyList()
    private var subtitles: List<OptionMenuItem> = emptyList()

    fun onAction(action: OptionMenuAction) {
        when (action) {
            ShareClickAction -> {
                shareCurrentContentUseCase()
                actions.trySend(DismissAction)
            }
            SubtitleClickAction -> actions.trySend(OptionMenuDataAction(subtitles, OptionMenuScreenType.SUBTITLE_OPTIONS))
            PoweredByClickAction -> actions.trySend(OpenUrlAction(brandingLogoUrl))
            CancelClickAction, RootClickAction -> actions.trySend(DismissAction)
            is ChangeLanguageAction -> changeSubtitleLanguage(action.language)
            is SubtitleOffAction -> changeSubtitleLanguage(SUBTITLE_OFF_LANGUAGE)
            is OptionMenuDataLoaded -> {
                items = action.items
                subtitles = action.subtitles
                showMenus()
            }
        }
    }

    /**
     * Choosing a language or off returns the sheet to the menu screen, whose SUBTITLE row then
     * shows the new choice.
     */
    private fun changeSubtitleLanguage(language: String) {
        subtitleHelper.setCurrentSubtitleLanguage(language)
        showMenus()
    }

    /**
     * The SUBTITLE row carries the current subtitle language, empty when subtitles are off.
     */
    private fun showMenus() {
        // Example: with SHARE and SUBTITLE rows and helper language fr, the SUBTITLE row is copied
        // with fr and SHARE is kept as is. A null from the helper becomes empty.
        val currentLanguage = subtitleHelper.getCurrentSubtitleLanguage().orEmpty()
        val menus = items.map { if (it.type == OptionMenuType.SUBTITLE) it.copy(language = currentLanguage) else it }
        actions.trySend(OptionMenuDataAction(menus, OptionMenuScreenType.MENUS))
    }

    /**
     * A pre-video ad counts as having subtitles when the video it precedes has them.
     */
    private fun FeedElement.hasSubtitles(): Boolean = when (this) {
        is Video -> videoSubtitles.isNotEmpty()
        is BeforeVideoAd -> video.videoSubtitles.isNotEmpty()
        else -> false
    }

    private companion object {
        /**
         * A blank language is read as subtitles off by the players.
         */
        const val SUBTITLE_OFF_LANGUAGE = ""
    }
}
