/*
 * Shows a play/pause button whose look comes from a per-embed view model. init must run first: it
 * sets the lateinit view model, registers this view with the player and starts collecting the
 * model's state, which render applies. Player events, freeze and TalkBack calls update the model.
 * A click calls the player's playPause, and the new state returns through onPlayerEvent.
 */
package com.zendevia.player.common.widget.playpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.findViewModel
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonViewPlayButtonBinding
import com.zendevia.player.common.widget.TalkbackSupport
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.zendevia.utility.setOnSingleClick

internal class PlayButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), StateListener, PlayPauseController, TalkbackSupport {

    private val binding: FwPlayerCommonViewPlayButtonBinding =
        FwPlayerCommonViewPlayButtonBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var viewModel: PlayButtonViewModel

    /**
     * Runs for each collected state, starting with the current one, so it applies every visible
     * property rather than only what changed.
     */
    internal fun render(binding: FwPlayerCommonViewPlayButtonBinding, state: PlayButtonState) {
        visibility = if (state.isWidgetVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        alpha = state.buttonAlpha

        val contentDescription = context.getString(state.contentDescriptionResource)
        // Focus is cleared only when the label changes, so repeated equal states do not disturb a
        // screen reader.
        if (contentDescription != binding.btnPlayPause.contentDescription) {
            binding.btnPlayPause.contentDescription = contentDescription
            binding.btnPlayPause.performAccessibilityAction(
                AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS,
                null
            )
        }

        binding.btnPlayPause.contentDescription =
            context.getString(state.contentDescriptionResource)

        binding.btnPlayPause.setImageResource(state.buttonDrawable)

        binding.btnPlayPause.visibility = when (state.isButtonVisible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Sets the button's single-click handler to this player's playPause and registers this view
     * for the player's state events.
     */
    private fun setPlayer(player: Player) {
        binding.btnPlayPause.setOnSingleClick {
            player.playPause()
        }
        player.addPlayerStateListener(this)
    }

    private fun setupPlayButtonStateListener() {
        // Throws unless this view or an ancestor has a LifecycleOwner, so init must run once the
        // view is attached to such a tree.
        val lifecycleOwner = this.findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        lifecycleOwner.lifecycleScope.launch {
            // A StateFlow delivers its current value first, so rendering starts at once;
            // collection ends when the owner's scope is cancelled.
            viewModel.playButtonState.collectLatest { state ->
                render(binding, state)
            }
        }
    }

    /**
     * Like unfreeze, setTalkbackMode and onPlayerEvent, this needs init to have set the view model
     * first.
     */
    fun freeze() {
        viewModel.onFreeze(true)
    }

    override fun init(embedInstanceId: String, player: Player) {
        // The view model is stored under a key built from embedInstanceId, so each embed instance
        // gets its own state in the shared ViewModelStore; a missing factory throws.
        viewModel = findViewModel(scopeId = embedInstanceId)

        // Visibility is applied from the current state now, before the launched collector renders
        // anything.
        visibility = if (viewModel.playButtonState.value.isPlayButtonVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        setPlayer(player)
        setupPlayButtonStateListener()
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable) {
        val isTalkbackEnabled = context.isTalkbackEnabled()
        when (state) {
            is PlayerState.Playing -> {
                viewModel.onPlayEvent(state.isPlaying, isTalkbackEnabled = isTalkbackEnabled)
            }

            is PlayerState.Ended -> {
                // Only an end under single-item repeat counts as a loop; other ends and unmatched
                // states leave the button unchanged.
                if (state.repeatMode == RepeatMode.ONE) {
                    viewModel.onLoopEvent(isTalkbackEnabled)
                }
            }

            else -> {}
        }
    }

    override fun setTalkbackMode(enabled: Boolean) {
        viewModel.onTalkbackMode(enabled)
    }

    fun unfreeze() {
        viewModel.onFreeze(false)
    }

    fun updatePlayer(player: Player) {
        setPlayer(player)
    }

    companion object {
        internal const val DEFAULT_PLAY_BUTTON_VISIBLE = true
    }
}
