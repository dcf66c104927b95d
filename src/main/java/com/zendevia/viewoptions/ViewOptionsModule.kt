/*
 * Registers one embed's view options in its DI scope. The whole ViewOptions object and ad-badge
 * option are registered as they are. The player mode, CTA mode and player options are registered
 * as plain values with their defaults applied. The player options are each registered under a
 * qualifier constant.
 */
package com.zendevia.viewoptions

import com.zendevia.common.di.CommonQualifiersKt.ENABLE_PIP_MODE_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.MUTE_BUTTON_VISIBILITY_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.PLAY_PAUSE_BUTTON_IN_REPLAY_VISIBILITY_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.SHARE_BASE_URL_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.SHARE_BUTTON_VISIBILITY_QUALIFIER
import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers [viewOptions] for [embedInstanceId], and the single options the player reads; an
 * option left unset takes its default.
 */
fun scopedViewOptionsModule(embedInstanceId: String, viewOptions: ViewOptions): Module = module {
    // Read once here and captured by the definitions below.
    val playerOption = viewOptions.playerOption
    scopedSingle(embedInstanceId) { viewOptions }
    // Player mode and CTA mode are registered without a qualifier. Every player option below has
    // its own qualifier.
    scopedSingle(embedInstanceId) { playerOption.playerMode ?: PlayerOption.DEFAULT_PLAYER_MODE }
    scopedSingle(embedInstanceId) { viewOptions.ctaOption.ctaMode ?: CtaOption.DEFAULT_CTA_MODE }
    // Registered as given, with no default applied. FeedAdapter, for example, treats an unset
    // adBadgeShowOnThumbnails as false.
    scopedSingle(embedInstanceId) { viewOptions.adBadgeOption }
    scopedSingle(embedInstanceId, ENABLE_PIP_MODE_QUALIFIER) {
        playerOption.enablePipMode ?: PlayerOption.DEFAULT_ENABLE_PIP_MODE
    }
    scopedSingle(embedInstanceId, MUTE_BUTTON_VISIBILITY_QUALIFIER) {
        playerOption.showMuteButton ?: PlayerOption.DEFAULT_SHOW_MUTE_BUTTON
    }
    scopedSingle(embedInstanceId, PLAY_PAUSE_BUTTON_IN_REPLAY_VISIBILITY_QUALIFIER) {
        playerOption.showPlayPauseButtonInReplay ?: PlayerOption.DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY
    }
    scopedSingle(embedInstanceId, SHARE_BUTTON_VISIBILITY_QUALIFIER) {
        playerOption.showShareButton ?: PlayerOption.DEFAULT_SHOW_SHARE_BUTTON
    }
    scopedSingle(embedInstanceId, SHARE_BASE_URL_QUALIFIER) {
        // An unset share base URL falls back to the default.
        playerOption.shareBaseUrl ?: PlayerOption.DEFAULT_SHARE_BASE_URL
    }
    scopedSingle(embedInstanceId, SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER) {
        playerOption.sdkHandleCtaButtonClick ?: PlayerOption.DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK
    }
}
