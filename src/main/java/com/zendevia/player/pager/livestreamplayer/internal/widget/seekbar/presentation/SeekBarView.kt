/*
 * Shows playback progress, buffered amount and time labels on a SeekBar. Player progress arrives
 * through onProgressChanged and is written into the view model's state, and initialize collects
 * that state into the widgets, so both player updates and user drags pass through the view model.
 * initialize has to run first, since onProgressChanged reads the lateinit view model.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.common.Progress
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewSeekbarBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SeekBarView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : FrameLayout(context, attr), ProgressListener {

    private val binding = FwLivestreamPlayerViewSeekbarBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private lateinit var viewModel: SeekBarViewModel
    private var seekBarListener: SeekBarListener? = null

    override fun onProgressChanged(progress: Progress) {
        with(viewModel) {
            // Player updates are skipped while the user is dragging, so they don't pull the thumb
            // away from the finger.
            if (seeking.not()) {
                state.update { oldValue ->
                    oldValue.copy(
                        current = progress.current.toInt(),
                        buffer = progress.buffer.toInt(),
                        max = progress.max.toInt(),
                        progressTime = progress.current.format(),
                        progressMaxTime = progress.max.format(),
                    )
                }
            }
        }
    }

    /**
     * Shows the view model's progress in the seek bar and its labels while [lifecycleOwner] is started; where the
     * viewer lets the thumb go goes to the listener.
     */
    fun initialize(lifecycleOwner: LifecycleOwner) {
        // The lambda reads seekBarListener only when a seek ends, so the listener may be set
        // before or after initialize.
        viewModel = SeekBarViewModel { seekBarListener?.onSeekTo(it) }
        binding.seekbar.setOnSeekBarChangeListener(viewModel)
        lifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect {
                // max is set before progress because a ProgressBar clamps progress to its current
                // max. Going from max 100 to max 500 with current 300, setting progress first
                // would leave it at 100.
                binding.seekbar.max = it.max
                binding.seekbar.progress = it.current
                binding.seekbar.secondaryProgress = it.buffer
                binding.tvProgress.text = it.progressTime
                binding.tvDuration.text = it.progressMaxTime
            }
        }
    }

    fun setOnSeekBarListener(listener: SeekBarListener?) {
        seekBarListener = listener
    }
}
