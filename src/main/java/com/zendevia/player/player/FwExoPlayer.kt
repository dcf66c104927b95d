/*
 * ExoPlayer callbacks arrive on this class as its own listener and are translated twice: into
 * PlayerState for state listeners and into PlayerEvent for observers, each with the current
 * playable and a Progress snapshot. A self-reposting Runnable on the player's looper produces the
 * periodic position reports; onIsPlayingChanged starts and stops it. prepare resets the
 * per-playable flags, first-ready and reported quartiles, before loading. Callbacks that come
 * before any prepare are ignored.
 */
package com.zendevia.player.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.VideoSize
import com.zendevia.player.common.AspectRatio
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.player.player.state.StartEventStateContainer
import com.zendevia.player.player.util.PercentCalculator
import java.util.concurrent.CopyOnWriteArrayList
import com.google.android.exoplayer2.Player as ExoPlayerContract

/**
 * [Player] on ExoPlayer 2: plays one playable at a time and reports its states to state listeners,
 * its position every [PROGRESS_INTERVAL_MS] while playing, its failures to error listeners and
 * every [PlayerEvent] to registered observers. Must be built and driven on the main thread. Given a [cache], it reads
 * its media through it.
 */
internal class FwExoPlayer(context: Context, cache: Cache? = null) : Player, ExoPlayerContract.Listener {

    /**
     * Without a cache the builder's default media source is used. With one, reads come from the
     * cache, and misses go to the default upstream data source.
     */
    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).apply {
        if (cache != null) {
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))
            setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
        }
    }.build()
    /**
     * Bound to the player's application looper, so progress ticks run on the same thread as the
     * listener callbacks.
     */
    private val handler = Handler(exoPlayer.applicationLooper)

    /**
     * Copy-on-write lists let a listener register during a notification without breaking the
     * iteration. A listener added twice is notified twice, and nothing here removes one.
     */
    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val progressListeners = CopyOnWriteArrayList<ProgressListener>()
    private val errorListeners = CopyOnWriteArrayList<ErrorListener>()
    private val muteListeners = CopyOnWriteArrayList<MuteListener>()
    private val observers = CopyOnWriteArrayList<PlaybackEventObserver>()

    /**
     * Its canSendStartEvent and onStartEventReported pair decides, per playable id and IMA flag,
     * whether OnStarted may go out. It is not reset by prepare.
     */
    private val startEventStateContainer = StartEventStateContainer()

    /**
     * Quartile percentages already reported for this pass of the playable; cleared on prepare and
     * on every repeat.
     */
    private val reportedQuartiles = mutableSetOf<Int>()

    /**
     * Only a view set before prepare gets wired to that playable's layout-state providers.
     */
    private var display: FwPlayerView? = null
    /**
     * Kept so that Ended states can report the mode in force.
     */
    private var repeatMode = RepeatMode.NONE
    /**
     * Mute means volume 0 or 1. This flag is what isMuted and the progress events report.
     */
    private var muted = false
    /**
     * Reset by prepare and set by the first READY after it. OnPrepared therefore fires once per
     * prepare, and later READY states after buffering do not repeat it.
     */
    private var isPrepared = false

    override var currentPlayable: Playable? = null
        private set

    /**
     * Comes from the playable's own autoplay flag, not from the autoPlay argument given to
     * prepare.
     */
    override val isAutoPlay: Boolean
        get() = currentPlayable?.autoplay ?: false

    /**
     * Reports, then reposts itself every PROGRESS_INTERVAL_MS until onIsPlayingChanged or release
     * removes it.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            reportProgress()
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    init {
        exoPlayer.addListener(this)
    }

    override fun setDisplay(view: FwPlayerView, onDisplayCreated: () -> Unit) {
        display = view
        // The SDK draws its own controls over the video.
        view.exoPlayerView.useController = false
        view.exoPlayerView.player = exoPlayer
        onDisplayCreated()
    }

    override fun prepare(playable: Playable, autoPlay: Boolean) {
        currentPlayable = playable
        // Tracking events read the layout state of the view that shows this playable.
        display?.let { view ->
            playable.currentVideoPlayerLayoutState = { view.videoPlayerLayoutState }
            playable.initialVideoPlayerLayoutState = {
                view.initialVideoPlayerLayoutState ?: VideoPlayerLayoutState.DEFAULT
            }
        }
        // Reset before the new item is set, so events from it start with no prepared flag and no
        // reported quartiles.
        isPrepared = false
        reportedQuartiles.clear()
        exoPlayer.setMediaItem(playable.toMediaItem())
        // Set before prepare, so with autoPlay true playback starts as soon as the player is
        // ready.
        exoPlayer.playWhenReady = autoPlay
        exoPlayer.prepare()
    }

    override fun play() {
        exoPlayer.play()
    }

    override fun pause() {
        exoPlayer.pause()
    }

    /**
     * Uses playWhenReady rather than isPlaying, so a player that is buffering on its way to
     * playback gets paused, not asked to play.
     */
    override fun playPause() {
        if (exoPlayer.playWhenReady) pause() else play()
    }

    override fun stop() {
        exoPlayer.stop()
    }

    override fun resume() {
        play()
    }

    /**
     * The tick is removed first, so no progress runnable runs against the released player.
     */
    override fun release() {
        handler.removeCallbacks(progressTick)
        exoPlayer.release()
    }

    override fun seekTo(timeMs: Long) {
        exoPlayer.seekTo(timeMs)
    }

    override fun setRepeatMode(repeatMode: RepeatMode) {
        this.repeatMode = repeatMode
        exoPlayer.repeatMode = when (repeatMode) {
            RepeatMode.NONE -> ExoPlayerContract.REPEAT_MODE_OFF
            RepeatMode.ONE -> ExoPlayerContract.REPEAT_MODE_ONE
        }
    }

    override fun isMuted(): Boolean = muted

    override fun mute() {
        setMuted(true)
    }

    override fun unmute() {
        setMuted(false)
    }

    /**
     * Listeners are notified on every call, even when the mute state does not change.
     */
    private fun setMuted(isMuted: Boolean) {
        muted = isMuted
        exoPlayer.volume = if (isMuted) 0f else 1f
        muteListeners.forEach { it.onMuteChanged(isMuted) }
    }

    override fun changeSubtitleLanguage(language: String): Boolean {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setPreferredTextLanguage(language)
            .build()
        // Matching is by substring of the locale: language en matches a subtitle whose locale is
        // en-US. The result is false when nothing is prepared, though the preference is still
        // stored for later playables.
        return currentPlayable?.subtitles?.any { it.locale.contains(language) } ?: false
    }

    /**
     * Turns the text track type off or on. The preferred language set by changeSubtitleLanguage is
     * kept either way.
     */
    override fun changeSubtitleVisibility(visible: Boolean) {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !visible)
            .build()
    }

    override fun addPlayerStateListener(stateListener: StateListener) {
        stateListeners.add(stateListener)
    }

    override fun addProgressListener(progressListener: ProgressListener) {
        progressListeners.add(progressListener)
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        errorListeners.add(errorListener)
    }

    override fun addOnMuteListener(muteListener: MuteListener) {
        muteListeners.add(muteListener)
    }

    override fun registerObserver(observer: PlaybackEventObserver) {
        observers.add(observer)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val playable = currentPlayable ?: return
        // The progress is read once, before any listener runs, and the state's event uses that
        // same snapshot.
        val progress = currentProgress()
        when (playbackState) {
            ExoPlayerContract.STATE_IDLE -> {
                notifyState(PlayerState.Idle, playable)
                notifyEvent(PlayerEvent.OnIdle(playable, progress, playable.isAd))
            }
            ExoPlayerContract.STATE_BUFFERING -> {
                notifyState(PlayerState.Buffering, playable)
                notifyEvent(PlayerEvent.OnBuffering(playable, progress, playable.isAd))
            }
            ExoPlayerContract.STATE_READY -> {
                notifyState(PlayerState.Ready, playable)
                if (!isPrepared) {
                    isPrepared = true
                    notifyEvent(PlayerEvent.OnPrepared(playable, progress, playable.isAd))
                }
            }
            ExoPlayerContract.STATE_ENDED -> {
                // The last tick may come before the end, so the end position is reported too.
                reportProgress()
                notifyState(PlayerState.Ended(repeatMode), playable)
                notifyEvent(PlayerEvent.OnEnded(playable, progress, playable.isAd))
            }
        }
    }

    /**
     * Order per change: the Playing state, then OnPlayingChanged, then at most one OnStarted. The
     * tick chain is cancelled and, while playing, restarted at once, which gives an immediate
     * first report.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val playable = currentPlayable ?: return
        notifyState(PlayerState.Playing(isPlaying), playable)
        // The view works out its layout state on this event, before the start event reads it.
        notifyEvent(PlayerEvent.OnPlayingChanged(playable, currentProgress(), playable.isAd, isPlaying))
        if (isPlaying && startEventStateContainer.canSendStartEvent(playable.id, playable.isImaAd)) {
            startEventStateContainer.onStartEventReported(playable.id, playable.isImaAd)
            notifyEvent(PlayerEvent.OnStarted(playable, currentProgress(), playable.isAd))
        }
        // Removing first keeps at most one tick chain running when playing toggles quickly.
        handler.removeCallbacks(progressTick)
        if (isPlaying) handler.post(progressTick)
    }

    override fun onPositionDiscontinuity(
        oldPosition: ExoPlayerContract.PositionInfo,
        newPosition: ExoPlayerContract.PositionInfo,
        reason: Int,
    ) {
        val playable = currentPlayable ?: return
        when (reason) {
            // With RepeatMode.ONE the player never ends: it starts the playable again.
            ExoPlayerContract.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                // After the wrap the position is already in the new pass. Forcing current to max
                // reports any quartile the last tick fell short of, such as 90 when the final tick
                // came just before it, and does so before the set is cleared. OnRepeat gets the
                // unforced progress.
                val progress = currentProgress()
                reportQuartiles(playable, progress.copy(current = progress.max))
                reportedQuartiles.clear()
                notifyState(PlayerState.Ended(repeatMode), playable)
                notifyEvent(PlayerEvent.OnRepeat(playable, progress, playable.isAd))
            }
            // Seeks leave reported quartiles as they are, so seeking back does not repeat them
            // until a repeat or a new prepare.
            ExoPlayerContract.DISCONTINUITY_REASON_SEEK ->
                notifyEvent(PlayerEvent.OnSeek(playable, currentProgress(), playable.isAd))
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        val playerError = PlayerError(error.message)
        // Error listeners hear every failure, even with no playable. Observers hear one only when
        // a playable is prepared.
        errorListeners.forEach { it.onError(playerError, currentPlayable) }
        val playable = currentPlayable ?: return
        notifyEvent(PlayerEvent.OnError(playable, currentProgress(), playable.isAd, playerError))
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val playable = currentPlayable ?: return
        // Zero sizes are skipped. Example: for 1920x1080 the divisor is 120, which gives 16:9.
        if (videoSize.width == 0 || videoSize.height == 0) return
        val divisor = greatestCommonDivisor(videoSize.width, videoSize.height)
        val widthAspect = videoSize.width / divisor
        val heightAspect = videoSize.height / divisor
        val aspectRatio = AspectRatio(
            width = videoSize.width,
            height = videoSize.height,
            aspectRatioStr = "$widthAspect:$heightAspect",
            widthAspect = widthAspect,
            heightAspect = heightAspect,
        )
        notifyEvent(PlayerEvent.OnVideoSizeChanged(playable, currentProgress(), playable.isAd, aspectRatio))
    }

    /**
     * Order: progress listeners first, then the progress event with the mute flag, then any newly
     * reached quartiles.
     */
    private fun reportProgress() {
        val playable = currentPlayable ?: return
        val progress = currentProgress()
        progressListeners.forEach { it.onProgressChanged(progress) }
        notifyEvent(PlayerEvent.OnPlaybackProgressChanged(playable, progress, playable.isAd, muted))
        reportQuartiles(playable, progress)
    }

    /**
     * Reports each quartile once per pass, when the position first reaches it.
     */
    private fun reportQuartiles(playable: Playable, progress: Progress) {
        // An unknown duration gives max 0, so no quartile can be reached.
        if (progress.max <= 0) return
        val percent = PercentCalculator.calculatePercentage(progress)
        // add returns false for a quartile already in the set, and && keeps unreached ones out of
        // it. A jump to a percent of 80 fires 25, 50 and 75, in that order.
        QUARTILE_PERCENTS.filter { percent >= it && reportedQuartiles.add(it) }.forEach { quartile ->
            notifyEvent(
                when (quartile) {
                    FIRST_QUARTILE -> PlayerEvent.OnProgress.OnFirstQuartile(playable, progress, playable.isAd)
                    SECOND_QUARTILE -> PlayerEvent.OnProgress.OnSecondQuartile(playable, progress, playable.isAd)
                    THIRD_QUARTILE -> PlayerEvent.OnProgress.OnThirdQuartile(playable, progress, playable.isAd)
                    else -> PlayerEvent.OnProgress.OnLast90PercentOfTheVideo(playable, progress, playable.isAd)
                }
            )
        }
    }

    /**
     * Duration is TIME_UNSET until the media's length is known; that case maps to 0.
     */
    private fun currentProgress() = Progress(
        current = exoPlayer.currentPosition,
        buffer = exoPlayer.bufferedPosition,
        max = exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: 0L,
    )

    /**
     * Listeners run synchronously on the calling thread, in registration order.
     */
    private fun notifyState(state: PlayerState, playable: Playable) {
        stateListeners.forEach { it.onPlayerEvent(state, playable) }
    }

    private fun notifyEvent(event: PlayerEvent) {
        observers.forEach { it.onPlayerEvent(event) }
    }

    /**
     * A null MIME type leaves format detection to ExoPlayer. Subtitles are side-loaded as WebVTT
     * tagged with their locale, which is what the preferred text language is matched against.
     */
    private fun Playable.toMediaItem(): MediaItem = MediaItem.Builder()
        .setUri(uri)
        // HLS is told by the URI, which need not end in .m3u8.
        .setMimeType(if (isHls) MimeTypes.APPLICATION_M3U8 else null)
        .setSubtitleConfigurations(
            subtitles.map { subtitle ->
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url))
                    .setMimeType(MimeTypes.TEXT_VTT)
                    .setLanguage(subtitle.locale)
                    .build()
            }
        )
        .build()

    /**
     * Euclid's algorithm; tailrec turns the recursion into a loop.
     */
    private tailrec fun greatestCommonDivisor(a: Int, b: Int): Int =
        if (b == 0) a else greatestCommonDivisor(b, a % b)

    companion object {
        private const val PROGRESS_INTERVAL_MS = 250L
        private const val FIRST_QUARTILE = 25
        private const val SECOND_QUARTILE = 50
        private const val THIRD_QUARTILE = 75
        // The fourth threshold, reached in the when through its else branch.
        private const val LAST_90_PERCENT = 90
        // Ascending order makes the quartile events fire in this order.
        private val QUARTILE_PERCENTS = listOf(FIRST_QUARTILE, SECOND_QUARTILE, THIRD_QUARTILE, LAST_90_PERCENT)
    }
}
