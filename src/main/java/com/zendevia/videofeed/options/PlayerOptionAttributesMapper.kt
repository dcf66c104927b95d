/*
 * Collects the player-behaviour attributes into a PlayerOption: the player mode integer, a set of
 * boolean switches and the share base URL. Every boolean has a fixed default that applies when the
 * attribute is missing. The mode maps index 0, the unset value, to FULL_BLEED_MODE and throws
 * IllegalStateException for anything but 0 or 1.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray

import com.zendevia.common.PlayerMode
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.PlayerOption

internal object PlayerOptionAttributesMapper {

    private const val DEFAULT_PLAYER_MODE_INDEX = 0

    /**
     * Matches what index 0 resolves to in getPlayerMode, so the unset XML attribute and this
     * internally exposed default agree.
     */
    internal val DEFAULT_PLAYER_MODE = PlayerMode.FULL_BLEED_MODE
    private const val DEFAULT_SHOW_SHARE_BUTTON = true
    private const val DEFAULT_SHOW_FIREWORK_LOGO = true
    private const val DEFAULT_AUTO_PLAY_ON_COMPLETE = true
    private const val DEFAULT_SHOW_MUTE_BUTTON = true
    private const val DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY = true
    /**
     * Autoplay is the only switch here that is off when unset; every other boolean default is
     * true.
     */
    private const val DEFAULT_AUTOPLAY = false
    private const val DEFAULT_ENABLE_PIP_MODE = true
    private const val DEFAULT_BASE_SHARE_URL = ""
    private const val DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK = true

    fun from(typeArray: TypedArray): PlayerOption = PlayerOption.Builder()
        .playerMode(typeArray.getPlayerMode())
        .showShareButton(typeArray.getShowShareButton())
        .showFireworkLogo(typeArray.getShowFireworkLogo())
        .autoPlayOnComplete(typeArray.getAutoPlayOnComplete())
        .showMuteButton(typeArray.getShowMuteButton())
        .showPlayPauseButtonInReplay(typeArray.getShowPlayPauseButtonInReplay())
        .autoplay(typeArray.getAutoplay())
        .enablePipMode(typeArray.getEnablePipMode())
        .shareBaseUrl(typeArray.getShareBaseUrl().orEmpty())
        .sdkHandleCtaButtonClick(typeArray.getSdkHandleCtaButtonClick())
        .build()

    private fun TypedArray.getPlayerMode(): PlayerMode =
        when (this.getInt(
            R.styleable.FwVideoFeedView_fw_playerMode,
            DEFAULT_PLAYER_MODE_INDEX,
        )) {
            // 0 keeps full bleed and 1 selects FIT_MODE. A stored value of 2 throws, and the
            // exception propagates out of from and out of the whole view-option mapping.
            0 -> PlayerMode.FULL_BLEED_MODE
            1 -> PlayerMode.FIT_MODE
            else -> error("Illegal player mode")
        }

    private fun TypedArray.getShowShareButton(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_showShareButton,
        DEFAULT_SHOW_SHARE_BUTTON,
    )

    private fun TypedArray.getShowFireworkLogo(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_showFireworkLogo,
        DEFAULT_SHOW_FIREWORK_LOGO,
    )

    private fun TypedArray.getAutoPlayOnComplete(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_autoPlayOnComplete,
        DEFAULT_AUTO_PLAY_ON_COMPLETE,
    )

    private fun TypedArray.getShowMuteButton(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_showMuteButton,
        DEFAULT_SHOW_MUTE_BUTTON,
    )

    private fun TypedArray.getShowPlayPauseButtonInReplay(): Boolean =
        this.getBoolean(
            R.styleable.FwVideoFeedView_fw_showPlayPauseButtonInReplay,
            DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY,
        )

    private fun TypedArray.getAutoplay(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_feedAutoplay,
        DEFAULT_AUTOPLAY,
    )

    private fun TypedArray.getEnablePipMode(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_enablePipMode,
        DEFAULT_ENABLE_PIP_MODE,
    )

    /**
     * No default is passed, so this returns null rather than a fallback when the attribute is
     * unset; the caller in from replaces that null.
     */
    private fun TypedArray.getShareBaseUrl(): String? = this.getString(
        R.styleable.FwVideoFeedView_fw_shareBaseUrl,
    )

    private fun TypedArray.getSdkHandleCtaButtonClick(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_sdkHandleCtaButtonClick,
        DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK,
    )
}
