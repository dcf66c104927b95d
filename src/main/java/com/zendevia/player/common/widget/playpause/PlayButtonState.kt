/*
 * Derives the play/pause button's visibility, icon, alpha and TalkBack description from four
 * flags. Each value is computed again on every read.
 */
package com.zendevia.player.common.widget.playpause

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zendevia.player.common.R

internal data class PlayButtonState(
    val isPlayButtonVisible: Boolean,
    val isPlaying: Boolean,
    val isFrozen: Boolean,
    val isTalkbackOn: Boolean
) {
    /**
     * The button hides while playing unless TalkBack is on. For example, playing with TalkBack off
     * gives false.
     */
    val isButtonVisible get() = !isPlaying || isTalkbackOn
    /**
     * Frozen always hides the widget. Otherwise the widget shows when either isPlayButtonVisible
     * or isTalkbackOn is true.
     */
    val isWidgetVisible get() = (isPlayButtonVisible && !isFrozen) || (isTalkbackOn && !isFrozen)
    @get:DrawableRes
    val buttonDrawable get() = if (isPlaying) {
        R.drawable.fw_player_common__button_pause
    } else {
        R.drawable.fw_player_common__button_play
    }
    /**
     * The button is half transparent under TalkBack and opaque otherwise.
     */
    val buttonAlpha get() = if (isTalkbackOn) {
        ALPHA_ON_TALKBACK
    } else {
        ALPHA_ON_DEFAULT
    }

    @get:StringRes
    val contentDescriptionResource get() =
        if (isPlaying) R.string.fw_player_common__talkback_playback_pause_btn
        else R.string.fw_player_common__talkback_playback_play_btn

    companion object {
        private const val ALPHA_ON_DEFAULT = 1f
        private const val ALPHA_ON_TALKBACK = 0.5f
    }
}
