/*
 * Frame layout that sorts how the video player is shown into auto-play, minimized, full screen or
 * default, and hands each result to a subclass. It works out the state again on every size change
 * and whenever the attached player reports that playback started. The first state seen while
 * playing is kept as the initial state. initPlayer should run before events arrive, because it
 * registers the view as an observer and supplies the player whose auto-play flag outranks every
 * other check.
 */
package com.zendevia.player.player.layout

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerAutoPlayObservable

/**
 * Player view that tracks its layout state.
 * Access the ExoPlayer view via [exoPlayerView] property.
 */
abstract class FwPlayerView : FrameLayout, PlaybackEventObserver {

    var initialVideoPlayerLayoutState: VideoPlayerLayoutState? = null
        private set

    var videoPlayerLayoutState = VideoPlayerLayoutState.DEFAULT
        private set

    var player: Player? = null

    abstract val exoPlayerView: PlayerView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    internal fun initPlayer(player: Player) {
        player.registerObserver(this)
        this.player = player
    }

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        when (playerEvent) {
            is PlayerEvent.OnPlayingChanged -> {
                if (playerEvent.isPlaying) {
                    reevaluatePlayerLayoutState()
                    // Set only once, on the first switch to playing; later plays leave it
                    // unchanged.
                    if (initialVideoPlayerLayoutState == null) {
                        initialVideoPlayerLayoutState = videoPlayerLayoutState
                    }
                }
            }
            else -> {}
        }
    }

    override fun onSizeChanged(
        currentWidth: Int,
        currentHeight: Int,
        oldWidth: Int,
        oldHeight: Int,
    ) {
        super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight)
        reevaluatePlayerLayoutState(currentWidth, currentHeight, oldWidth, oldHeight)
    }

    private fun detectPlayerLayoutState(
        currentWidth: Int = 0,
        currentHeight: Int = 0,
        oldWidth: Int = 0,
        oldHeight: Int = 0,
    ): VideoPlayerLayoutState {
        // The order of the checks sets priority: auto-play beats picture-in-picture, and a shrink
        // in both dimensions gives DEFAULT before the full-width check runs. Calls from playback
        // events pass all zeros, so the shrink test is false there (0 < 0).
        return when {
            this.isAutoPlay() -> VideoPlayerLayoutState.AUTO_PLAY
            this.isInPipMode() -> VideoPlayerLayoutState.MINIMIZED
            currentWidth < oldWidth && currentHeight < oldHeight -> VideoPlayerLayoutState.DEFAULT
            this.isFullScreenWidth() -> VideoPlayerLayoutState.FULL_SCREEN
            else -> VideoPlayerLayoutState.DEFAULT
        }
    }

    /**
     * Requires the view's context to be an Activity, and compares widths only; height is ignored.
     */
    private fun isFullScreenWidth(): Boolean {
        val activity = this.context as Activity
        return activity.window.decorView.width == this.width
    }

    private fun isInPipMode(): Boolean {
        // Picture-in-picture is checked only from API 24 (N) on; earlier versions give false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val activity = this.context as Activity
            activity.isInPictureInPictureMode
        } else {
            false
        }
    }

    private fun isAutoPlay(): Boolean {
        return player?.isAutoPlay ?: false
    }

    abstract fun onPlayerLayoutStateReevaluated(state: VideoPlayerLayoutState)

    private fun reevaluatePlayerLayoutState(
        currentWidth: Int = 0,
        currentHeight: Int = 0,
        oldWidth: Int = 0,
        oldHeight: Int = 0,
    ) {
        val state = detectPlayerLayoutState(currentWidth, currentHeight, oldWidth, oldHeight)

        // The subclass is notified even when the state is unchanged; only the stored field skips
        // the update.
        onPlayerLayoutStateReevaluated(state)

        if (videoPlayerLayoutState == state) {
            return
        }

        videoPlayerLayoutState = state
    }
}
