package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation

import android.widget.SeekBar
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Told the position, in milliseconds, the viewer moved the replay to.
 */
internal fun interface SeekBarListener {
    fun onSeekTo(positionMillis: Long)
}

/**
 * The replay's progress as the seek bar shows it, in milliseconds, with its time labels; while the viewer drags the
 * thumb, it follows the thumb, and the position goes to [onSeekTo] when the thumb is let go.
 */
internal class SeekBarViewModel(private val onSeekTo: (Long) -> Unit) : ViewModel(), SeekBar.OnSeekBarChangeListener {

    data class State(
        val current: Int = 0,
        val buffer: Int = 0,
        val max: Int = 0,
        val progressTime: String = 0L.format(),
        val progressMaxTime: String = 0L.format(),
    )

    /**
     * True from the start to the end of a drag; only the touch callbacks change it.
     */
    var seeking = false

    val state = MutableStateFlow(State())

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only the viewer's changes reach the state, so setting progress in code does not echo
        // back.
        if (fromUser) state.update { it.copy(current = progress, progressTime = progress.toLong().format()) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seeking = false
        // The seek is sent once, on release, with the thumb's final position.
        onSeekTo(seekBar.progress.toLong())
    }
}

/**
 * Milliseconds as `mm:ss`, or `h:mm:ss` from an hour on.
 */
internal fun Long.format(): String {
    val seconds = this / 1000
    return if (seconds >= 3600) {
        // 3,725,000 ms is 3,725 s, which gives "1:02:05". 65,000 ms gives "01:05".
        String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    } else {
        String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
