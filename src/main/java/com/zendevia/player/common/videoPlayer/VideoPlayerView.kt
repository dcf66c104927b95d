/*
 * A custom view that wraps a Player around an ExoPlayer PlayerView layout. It forwards playback,
 * seek and subtitle commands to that player and turns the player's callbacks into UI changes,
 * tracking and analytics. init() has to run first, because it sets embedInstanceId, which the
 * lazily injected tracker and analytics mapper are scoped to, and it registers this view for the
 * player's callbacks. Player events go to the event tracker and host analytics, and a switch to
 * playing reapplies the subtitle language; state callbacks drive the end callback, progress drives
 * the bar, and layout changes restyle subtitles.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.FeedViewData
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.di.functions.inject
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.R
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.databinding.FwPlayerCommonVideoPlayerViewBinding
import com.zendevia.player.common.subtitle.SubtitleHelper
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.commander.PlayerPlaybackCommander
import com.zendevia.player.player.commander.PlayerSeekCommander
import com.zendevia.player.player.commander.PlayerSubtitleCommander
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.player.player.observable.PlayerErrorObservable

class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FwPlayerView(context = context, attrs = attributeSet), PlayerSubtitleCommander,
    PlayerPlaybackCommander, PlayerSeekCommander, StateListener, ProgressListener,
    PlayerErrorObservable {

    /**
     * Called with the finished playable only while repeatMode is NONE; until a listener is set it
     * does nothing.
     */
    private var onPlaybackEnded: (Playable) -> Unit = {}
    /**
     * Must be set before eventTracker or analyticsEventsMapper is first read, or the lateinit
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var embedInstanceId: String
    /**
     * Receives the playable and its isPlaying flag on each Playing state; starts as a no-op.
     */
    private var onPlayerStatusChanges: (Playable, Boolean) -> Unit = { _, _ -> }

    // Scoped to the embed instance, so it is resolved only after init() has set the id
    private val eventTracker: EventTracker by lazy { inject(scopeId = embedInstanceId) }
    // The host app hears of the player's lifecycle on TorbeDex.analytics, with the feed of this embed instance
    private val analyticsReporter: HostAppAnalyticsReporter by lazy { inject() }
    /**
     * Built from the feed resource of the FeedViewData injected for this embed instance, and lazy
     * for the same ordering reason as eventTracker.
     */
    private val analyticsEventsMapper: AnalyticsEventsMapper by lazy {
        AnalyticsEventsMapper(FeedResourceInfoProvider(inject<FeedViewData>(scopeId = embedInstanceId).feedResource))
    }
    private val subtitleHelper: SubtitleHelper by lazy { inject() }
    /**
     * Inflated with this view as parent, so the progress bar and PlayerView exist from
     * construction, before init().
     */
    private val binding =
        FwPlayerCommonVideoPlayerViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Kept locally so that the Ended handling below can tell whether to fire onPlaybackEnded.
     */
    private var repeatMode: RepeatMode = RepeatMode.NONE


    /**
     * Stores the scope id, attaches the player and applies the resize mode; the player does not
     * receive the stored repeatMode here.
     */
    fun init(
        embedInstanceId: String,
        player: Player,
        resizeMode: ResizeMode,
    ) {
        this.embedInstanceId = embedInstanceId
        setPlayerInstance(player)
        setResizeMode(resizeMode)
    }

    /**
     * Registers this view for state, progress and error-observer callbacks, then stores the player
     * that every forwarding method below uses.
     */
    fun setPlayerInstance(player: Player) {
        player.addPlayerStateListener(this)
        player.addProgressListener(this)
        player.registerObserver(this)
        this.player = player
    }

    fun setOnPlaybackEndedListener(listener: (Playable) -> Unit) {
        onPlaybackEnded = listener
    }

    /**
     * Saved even while no player is attached, so the local Ended check follows it; the player only
     * receives it if already set.
     */
    fun setRepeatMode(repeatMode: RepeatMode) {
        this.repeatMode = repeatMode
        player?.setRepeatMode(repeatMode)
    }

    /**
     * Only FIT keeps the whole frame visible; every other ResizeMode zooms to fill the view and
     * crops the overflow.
     */
    fun setResizeMode(resizeMode: ResizeMode) {
        binding.videoPlayerView.resizeMode = when (resizeMode) {
            ResizeMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            else -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    }

    /**
     * Like the other commands here, this is a silent no-op when no player is attached.
     */
    override fun prepare(playable: Playable, playWhenReady: Boolean) {
        player?.prepare(playable, playWhenReady)
    }

    /**
     * Seeks after preparing, and a null seekSecond keeps the player's own start position; for
     * example, 12 seeks to 12000 ms.
     */
    fun prepare(playable: Playable, playWhenReady: Boolean, seekSecond: Int?) {
        prepare(playable, playWhenReady)
        seekSecond?.let { seekToSecond(it) }
    }

    override fun seekTo(timeMs: Long) {
        player?.seekTo(timeMs)
    }

    /**
     * ONE_SECOND_IN_MILLIS is a Long, so the product is computed as a Long: 90 gives 90000 ms.
     */
    fun seekToSecond(seconds: Int) {
        seekTo(ONE_SECOND_IN_MILLIS * seconds)
    }

    override fun play() {
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    override fun resume() {
        player?.resume()
    }

    override fun stop() {
        player?.stop()
    }

    override fun release() {
        player?.release()
    }

    override fun playPause() {
        player?.playPause()
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        player?.addErrorListener(errorListener)
    }

    /**
     * Returns false when no player is attached, otherwise whatever the player reports.
     */
    override fun changeSubtitleLanguage(language: String): Boolean {
        return player?.changeSubtitleLanguage(language) ?: false
    }

    override fun changeSubtitleVisibility(visible: Boolean) {
        player?.changeSubtitleVisibility(visible)
    }

    fun showProgress() {
        binding.progress.visibility = VISIBLE
    }

    fun hideProgress() {
        binding.progress.visibility = GONE
    }

    /**
     * Bottom padding scales with the current height: a 1200 px root gives 200 px, and a zero
     * height gives 0. The 16 side padding is in raw pixels. Text is white on the overlay colour
     * with a black outline, at 0.7 of ExoPlayer's default size fraction.
     */
    private fun customizeSubtitleView() {
        val verticalPadding = binding.root.height / TEXT_PADDING_FRACTION
        val background =
            ContextCompat.getColor(
                context,
                R.color.fw_player_common__subtitle_overlay,
            )
        val captionStyle =
            CaptionStyleCompat(
                Color.WHITE,
                background,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                Color.BLACK,
                Typeface.MONOSPACE,
            )
        exoPlayerView.subtitleView?.apply {
            setStyle(captionStyle)
            setPaddingRelative(
                TEXT_PADDING,
                0,
                TEXT_PADDING,
                verticalPadding,
            )
            setFractionalTextSize(
                TEXT_SIZE_FRACTION * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION,
            )
        }
    }

    /**
     * Tracks only the events that have a tracking mapping, reports every event to host analytics,
     * and reapplies subtitles only when playback turns on.
     */
    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        super.onPlayerEvent(playerEvent)
        playerEvent.toTrackingEvent()?.let { eventTracker.track(it) }
        analyticsReporter.report(analyticsEventsMapper.map(playerEvent))
        when (playerEvent) {
            is PlayerEvent.OnPlayingChanged -> if (playerEvent.isPlaying) updatePlayerSubtitle()
            else -> { }
        }
    }

    /**
     * Only started, the four quartile-style progress events, progress changes and ended map to
     * tracking events; the rest yield null and are skipped. The cast holds because each matched
     * quartile branch is an OnProgress subtype.
     */
    private fun PlayerEvent.toTrackingEvent() = when (this) {
        is PlayerEvent.OnStarted ->
            TrackingEvent.PlaybackEvent.OnVideoStartedPlaying(playable)
        is PlayerEvent.OnProgress.OnFirstQuartile,
        is PlayerEvent.OnProgress.OnSecondQuartile,
        is PlayerEvent.OnProgress.OnThirdQuartile,
        is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo ->
            TrackingEvent.PlaybackEvent.OnPlaybackQuartile(playable, this as PlayerEvent.OnProgress)
        is PlayerEvent.OnPlaybackProgressChanged ->
            TrackingEvent.PlaybackEvent.OnPlaybackProgress(playable, progress, isMuted)
        is PlayerEvent.OnEnded ->
            TrackingEvent.PlaybackEvent.PlaybackEnded(playable, progress.current)
        else -> null
    }

    /**
     * Subtitles are hidden first, so they stay off when there are none, no saved language, a blank
     * one or no match. Matching is by substring, so a saved "en" matches the locale "en-US".
     */
    private fun updatePlayerSubtitle() {
        changeSubtitleVisibility(false)
        val subtitles = player?.currentPlayable?.subtitles
        if (subtitles.isNullOrEmpty()) return

        subtitleHelper.getCurrentSubtitleLanguage()?.ifBlank { null }?.let { defaultLang ->
            val locales = subtitles.map { subtitle -> subtitle.locale }
            val hasSubtitle = locales.any { locale -> locale.contains(defaultLang) }
            if (hasSubtitle) {
                changeSubtitleLanguage(defaultLang)
                changeSubtitleVisibility(true)
            }
        }
    }

    /**
     * The Long values are narrowed to Int for the ProgressBar, and the buffered position is shown
     * as secondary progress.
     */
    override fun onProgressChanged(progress: Progress) {
        binding.progress.max = progress.max.toInt()
        binding.progress.progress = progress.current.toInt()
        binding.progress.secondaryProgress = progress.buffer.toInt()
    }

    /**
     * A repeating Ended state does not reach onPlaybackEnded, and Playing passes its isPlaying
     * flag to onPlayerStatusChanges.
     */
    override fun onPlayerEvent(state: PlayerState, playable: Playable) {
        when (state) {
            is PlayerState.Ended -> if (repeatMode == RepeatMode.NONE) onPlaybackEnded.invoke(playable)
            is PlayerState.Playing -> onPlayerStatusChanges.invoke(playable, state.isPlaying)
            else -> {}
        }
    }

    /**
     * When entering full screen, fullscreen, impression and creative-view events are tracked in
     * that order for the current playable.
     */
    override fun onPlayerLayoutStateReevaluated(playerLayoutState: VideoPlayerLayoutState) {
        if (playerLayoutState == VideoPlayerLayoutState.FULL_SCREEN) {
            player?.currentPlayable?.let { playable ->
                eventTracker.track(TrackingEvent.VisitorEvent.OnVideoGoneFullscreen(playable))
                eventTracker.track(TrackingEvent.VisitorEvent.OnVideoImpression(playable))
                eventTracker.track(TrackingEvent.VisitorEvent.OnVideoCreativeView(playable))
            }
        }
        // Runs on every reevaluation because the subtitle padding depends on the height the view
        // has at that moment.
        customizeSubtitleView()
    }

    companion object {
        private const val TEXT_PADDING = 16
        /**
         * Divisor of the root height that gives the subtitle bottom padding.
         */
        private const val TEXT_PADDING_FRACTION = 6
        private const val TEXT_SIZE_FRACTION = 0.7f
        private const val ONE_SECOND_IN_MILLIS = 1000L
    }

    /**
     * Returns the inflated layout's PlayerView; customizeSubtitleView reaches the subtitle view
     * through it.
     */
    override val exoPlayerView: PlayerView
        get() = binding.videoPlayerView
}
