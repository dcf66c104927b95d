package com.zendevia.viewoptions

import com.zendevia.common.PlayerMode

/**
 * [PlayerOption] represent options for FeedItem Player.
 * @param playerMode configurable display mode of the player
 * @param showFireworkLogo show firework logo in the player
 * @param showShareButton show share button in the player
 * @param showMuteButton show mute button in the player
 * @param showPlayPauseButtonInReplay display play pause button during replay
 * @param autoPlayOnComplete configures content to autoplay the next content when the current content playing finishes
 * @param autoplay configures content to autoplay when item is visible in the feed
 * @param enablePipMode flag to switch on/off PiP mode
 * @param shareBaseUrl sets the base uri domain to be used to create a deep link for sharing
 * @param sdkHandleCtaButtonClick flag to let the SDK handle CTA button clicks
 */
class PlayerOption private constructor(
    val playerMode: PlayerMode? = null,
    val showFireworkLogo: Boolean? = null,
    val showShareButton: Boolean? = null,
    val showMuteButton: Boolean? = null,
    val showPlayPauseButtonInReplay: Boolean? = null,
    val autoPlayOnComplete: Boolean? = null,
    val autoplay: Boolean? = null,
    val enablePipMode: Boolean? = null,
    val shareBaseUrl: String? = null,
    var sdkHandleCtaButtonClick: Boolean? = null
) {

    /**
     * build() leaves these unapplied; any field left null is meant to fall back to the matching
     * default below.
     */
    companion object {
        val DEFAULT_PLAYER_MODE: PlayerMode = PlayerMode.FULL_BLEED_MODE
        const val DEFAULT_SHOW_FIREWORK_LOGO = true
        const val DEFAULT_SHOW_MUTE_BUTTON = true
        const val DEFAULT_SHOW_SHARE_BUTTON = true
        const val DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY = true
        const val DEFAULT_AUTO_PLAY_ON_COMPLETE = true
        /**
         * Autoplay while visible is off by default, whereas autoplay on completion is on.
         */
        const val DEFAULT_AUTOPLAY = false
        const val DEFAULT_ENABLE_PIP_MODE = true
        /**
         * Empty default: no base URL is configured for share links.
         */
        const val DEFAULT_SHARE_BASE_URL = ""
        const val DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK = true
    }

    class Builder {
        private var playerMode: PlayerMode? = null
        private var showFireworkLogo: Boolean? = null
        private var showShareButton: Boolean? = null
        private var showMuteButton: Boolean? = null
        private var showPlayPauseButtonInReplay: Boolean? = null
        private var autoPlayOnComplete: Boolean? = null
        private var autoplay: Boolean? = null
        private var enablePipMode: Boolean? = null
        private var shareBaseUrl: String? = null
        /**
         * The built option exposes this as a var, the only field of PlayerOption that can change
         * after build().
         */
        private var sdkHandleCtaButtonClick: Boolean? = null

        /**
         * @param playerMode player mode
         */
        fun playerMode(playerMode: PlayerMode?) = apply {
            this.playerMode = playerMode
        }

        /**
         * @param showFireworkLogo true to show firework logo, otherwise false
         */
        fun showFireworkLogo(showFireworkLogo: Boolean?) = apply {
            this.showFireworkLogo = showFireworkLogo
        }

        /**
         * @param showShareButton true to show the share button, otherwise false
         */
        fun showShareButton(showShareButton: Boolean?) = apply {
            this.showShareButton = showShareButton
        }

        /**
         * @param showMuteButton true to show the mute button, otherwise false
         */
        fun showMuteButton(showMuteButton: Boolean?) = apply {
            this.showMuteButton = showMuteButton
        }

        /**
         * @param showPlayPauseButtonInReplay indicate if you want to display play pause button in replays
         */
        fun showPlayPauseButtonInReplay(showPlayPauseButtonInReplay: Boolean?) = apply {
            this.showPlayPauseButtonInReplay = showPlayPauseButtonInReplay
        }

        /**
         * @param autoplay true to play item automatically when item became visible, otherwise false
         */
        fun autoplay(autoplay: Boolean?) = apply {
            // Covers playback when an item becomes visible; autoPlayOnComplete controls moving to
            // the next item.
            this.autoplay = autoplay
        }

        /**
         * @param autoPlayOnComplete true to play next item automatically when currently playing item completed, otherwise false
         */
        fun autoPlayOnComplete(autoPlayOnComplete: Boolean?) = apply {
            this.autoPlayOnComplete = autoPlayOnComplete
        }

        /**
         * @param enablePipMode true to enable Pip mode for the player, otherwise false
         */
        fun enablePipMode(enablePipMode: Boolean?) = apply {
            this.enablePipMode = enablePipMode
        }

        /**
         * @param shareBaseUrl base url which used for deeplinks
         */
        fun shareBaseUrl(shareBaseUrl: String?) = apply {
            // Stored as given, with no URL format check; null leaves the value unset.
            this.shareBaseUrl = shareBaseUrl
        }

        /**
         * @param sdkHandleCtaButtonClick true to let the SDK handle CTA button clicks, otherwise false
         */
        fun sdkHandleCtaButtonClick(sdkHandleCtaButtonClick: Boolean?) = apply {
            this.sdkHandleCtaButtonClick = sdkHandleCtaButtonClick
        }

        fun build(): PlayerOption {
            // Nothing is validated here, so contradictory flags such as a share button with no
            // base URL pass through.
            return PlayerOption(
                playerMode = playerMode,
                showFireworkLogo = showFireworkLogo,
                showShareButton = showShareButton,
                showMuteButton = showMuteButton,
                showPlayPauseButtonInReplay = showPlayPauseButtonInReplay,
                autoPlayOnComplete = autoPlayOnComplete,
                autoplay = autoplay,
                enablePipMode = enablePipMode,
                shareBaseUrl = shareBaseUrl,
                sdkHandleCtaButtonClick = sdkHandleCtaButtonClick
            )
        }
    }
}
