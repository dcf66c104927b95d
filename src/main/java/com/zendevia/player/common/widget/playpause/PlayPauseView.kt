/*
 * Simpler play/pause control whose icon and label are set directly from player events, with no
 * view model. Its initial visibility comes from an injected flag scoped by embed instance, and a
 * click anywhere on the view toggles the player.
 */
package com.zendevia.player.common.widget.playpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendevia.common.di.CommonQualifiersKt.PLAY_PAUSE_BUTTON_IN_REPLAY_VISIBILITY_QUALIFIER
import com.zendevia.di.functions.scopedLazyInject
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewPlayPauseBinding
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.utility.setOnSingleClick

internal class PlayPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), StateListener, PlayPauseController {

    private val binding : FwPlayerCommonViewPlayPauseBinding =
        FwPlayerCommonViewPlayPauseBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Resolved on first read using embedInstanceId as scope, so reading it before init assigns
     * that id throws.
     */
    private val isPlayPauseButtonVisible: Boolean by scopedLazyInject(
        qualifier = PLAY_PAUSE_BUTTON_IN_REPLAY_VISIBILITY_QUALIFIER,
        getScopeId = { embedInstanceId },
    )

    lateinit var embedInstanceId: String

    private fun setPlayer(player: Player) {
        player.addPlayerStateListener(this)
        // The click handler is set on this whole view, not on the inner button.
        setOnSingleClick {
            player.playPause()
        }
    }

    override fun init(embedInstanceId: String, player: Player) {
        // Must be assigned before the visibility flag below is first read, since its lazy lookup
        // reads this id.
        this.embedInstanceId = embedInstanceId
        visibility = if (isPlayPauseButtonVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        setPlayer(player)

    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable) {
        when (state) {
            is PlayerState.Playing -> {
                // The content description is set as a side effect while the icon is chosen:
                // playing shows the pause icon and label, paused shows play; other states leave
                // both unchanged.
                binding.btnPlayPause.setImageResource(
                    if (state.isPlaying) {
                        binding.btnPlayPause.setContentDescription(context.getString(R.string.fw_player_common__talkback_playback_pause_btn))
                        R.drawable.fw_player_common__ic_pause
                    } else {
                        binding.btnPlayPause.setContentDescription(context.getString(R.string.fw_player_common__talkback_playback_play_btn))
                        R.drawable.fw_player_common__ic_play
                    }
                )
            }
            else -> {}
        }
    }
}
