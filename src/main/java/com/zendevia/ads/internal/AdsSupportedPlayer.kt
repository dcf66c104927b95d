package com.zendevia.ads.internal

import android.content.Intent
import android.net.Uri
import com.zendevia.player.common.ImaAdEvent
import com.zendevia.player.common.Playable
import com.zendevia.player.errors.AdErrorType
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ImaAdListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.vastparser.vast.VastLinear
import com.zendevia.vastparser.vast.VastModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * [Player] that plays the VAST ad of a playable before the playable itself, in [player]. On
 * [prepare] of a playable with an ad tag it asks [vastAdService] for the ad's VAST documents,
 * plays the first media file of the InLine ad, calls the impression, start, quartile, progress,
 * complete and click tracking URLs of every document (the Wrappers' too) and reports the ad to
 * [imaAdListener]; when the ad has ended or failed, it prepares the playable. While the ad plays,
 * the listeners and observers added through this player hear nothing of it. Must be driven on the
 * main thread.
 */
internal class AdsSupportedPlayer(
    private val player: Player,
    private val imaAdListener: ImaAdListener,
    private val vastAdService: VastAdService,
) : Player by player, PlaybackEventObserver {

    /**
     * SupervisorJob keeps one failed load or tracking coroutine from cancelling the others. Main
     * keeps every state change on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /** Loading the ad, or going on to the content: a new [prepare] cancels it. */
    private var loading: Job? = null
    private var display: FwPlayerView? = null
    private var playWhenReady = false

    /** The playable the ad is played before, and the ad's playable and VAST documents while it plays. */
    private var content: Playable? = null
    private var adPlayable: Playable? = null
    private var vastModels: List<VastModel> = emptyList()
    private var isAdStarted = false
    private val trackedProgressOffsets = mutableSetOf<String>()

    init {
        // Registers directly on the wrapped player, not through the filtering registerObserver
        // below, so this player hears the ad's own events.
        player.registerObserver(this)
    }

    override fun setDisplay(view: FwPlayerView, onDisplayCreated: () -> Unit) {
        display = view
        player.setDisplay(view, onDisplayCreated)
    }

    override fun prepare(playable: Playable, autoPlay: Boolean) {
        // Cancelling the pending load and dropping any ad state means a late result for an earlier
        // playable is never played.
        loading?.cancel()
        endAd()
        playWhenReady = autoPlay
        // An empty ad tag skips the ad entirely, and content stays null.
        if (playable.adTagUri.isEmpty()) {
            player.prepare(playable, autoPlay)
            return
        }
        content = playable
        loading = scope.launch {
            try {
                val models = vastAdService.load(playable.adTagUri)
                // models.last() is the InLine document. The first media file with a non-empty URL
                // is picked, whatever its type.
                val mediaFile = models.last().linears.flatMap { it.mediaFiles }.firstOrNull { it.url.isNotEmpty() }
                    ?: throw VastAdException(VastAdService.NO_SUPPORTED_MEDIA_FILE, "No media file in ${playable.adTagUri}")
                // The ad is the content's Playable with the ad's id, the media URL and no
                // subtitles. The identity checks against adPlayable compare with this copy.
                playAd(playable.copy(id = models.last().ads.first().id, uri = mediaFile.url, subtitles = emptyList()), models)
            } catch (e: VastAdException) {
                // Only VastAdException goes to onAdError, and cancellation by a new prepare
                // propagates unreported.
                onAdError(e.errorCode, e.message, AdErrorType.LOAD)
            }
        }
    }

    private fun playAd(ad: Playable, models: List<VastModel>) {
        adPlayable = ad
        vastModels = models
        // This click handler lasts only while the ad is set. endAd removes it.
        display?.exoPlayerView?.adViewGroup?.setOnClickListener { onAdClicked() }
        report(ImaAdEvent.Loaded(emptyMap()))
        player.prepare(ad, playWhenReady)
    }

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        if (playerEvent.playable !== adPlayable) return
        when (playerEvent) {
            is PlayerEvent.OnPlayingChanged -> if (playerEvent.isPlaying && !isAdStarted) {
                isAdStarted = true
                track { it.impressionUrls + it.startTrackingUrls }
                report(ImaAdEvent.Started(emptyMap()))
            }
            is PlayerEvent.OnPlaybackProgressChanged -> {
                // Every progress Tracking element whose offset is at or before the current
                // position fires once. Set.add returns false for an offset+url key already
                // tracked. Offsets offsetMillis cannot parse, such as "10%", never fire.
                val offsets = vastModels.flatMap { it.progressEvents }
                    .filter { offsetMillis(it.offset)?.let { offset -> offset <= playerEvent.progress.current } == true }
                    .filter { trackedProgressOffsets.add(it.offset + it.url) }
                vastAdService.launchTrack(offsets.map { it.url })
            }
            is PlayerEvent.OnProgress.OnFirstQuartile -> {
                track { it.firstQuartileTrackingUrls }
                report(ImaAdEvent.FirstQuartile(emptyMap()))
            }
            is PlayerEvent.OnProgress.OnSecondQuartile -> {
                track { it.midpointTrackingUrls }
                report(ImaAdEvent.Midpoint(emptyMap()))
            }
            is PlayerEvent.OnProgress.OnThirdQuartile -> {
                track { it.thirdQuartileTrackingUrls }
                report(ImaAdEvent.ThirdQuartile(emptyMap()))
            }
            is PlayerEvent.OnEnded -> {
                track { it.completeUrls }
                report(ImaAdEvent.Completed(emptyMap()))
                report(ImaAdEvent.AllAdsCompleted(emptyMap()))
                // The content is prepared once every observer has heard the ad's end.
                loading = scope.launch { playContent() }
            }
            is PlayerEvent.OnError ->
                onAdError(VastAdService.MEDIA_FILE_DISPLAY_ERROR, playerEvent.playerError.message, AdErrorType.PLAY)
            else -> Unit
        }
    }

    private fun onAdClicked() {
        track { it.clickTrackingUrls }
        report(ImaAdEvent.Clicked(emptyMap()))
        // The click-through comes from the InLine document only. With no non-empty URL, the click
        // is tracked and nothing is opened.
        val clickThroughUrl = vastModels.last().clickThroughUrls.firstOrNull { it.isNotEmpty() } ?: return
        // A non-Activity context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        display?.context?.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun onAdError(errorCode: Int, message: String?, errorType: AdErrorType) {
        report(ImaAdEvent.AdError(errorCode, message, errorType))
        // Launched like the content after OnEnded, so the content is prepared on a later
        // main-thread turn.
        loading = scope.launch { playContent() }
    }

    private fun playContent() {
        // playContent clears content through endAd, so a second end or error for the same ad
        // returns here without preparing the content twice.
        val playable = content ?: return
        endAd()
        player.prepare(playable, playWhenReady)
    }

    private fun endAd() {
        // Callers that need the content read it before calling endAd, as playContent does.
        content = null
        adPlayable = null
        vastModels = emptyList()
        isAdStarted = false
        trackedProgressOffsets.clear()
        display?.exoPlayerView?.adViewGroup?.apply {
            setOnClickListener(null)
            isClickable = false
        }
    }

    private fun report(event: ImaAdEvent) {
        imaAdListener.onImaAdEvent(event)
    }

    /** Calls the tracking URLs [urls] picks from each VAST document of the ad, Wrappers first. */
    private fun track(urls: (VastModel) -> List<String>) {
        vastAdService.launchTrack(vastModels.flatMap(urls))
    }

    private fun VastAdService.launchTrack(urls: List<String>) {
        // An empty list launches nothing. Each batch runs in its own coroutine, and within a batch
        // the requests run in order.
        if (urls.isNotEmpty()) scope.launch { track(urls) }
    }

    override fun play() {
        // playWhenReady follows every play and pause, so the handover from ad to content keeps the
        // viewer's latest choice.
        playWhenReady = true
        player.play()
    }

    override fun pause() {
        playWhenReady = false
        player.pause()
    }

    override fun resume() {
        playWhenReady = true
        player.resume()
    }

    override fun playPause() {
        if (playWhenReady) pause() else play()
    }

    /**
     * Cancelling the scope stops any pending ad load or content handover, and any tracking
     * requests still running.
     */
    override fun release() {
        scope.cancel()
        player.release()
    }

    override fun addPlayerStateListener(stateListener: StateListener) {
        // Each listener is wrapped so that events of the ad's playable are dropped by identity.
        player.addPlayerStateListener { state, playable ->
            if (playable !== adPlayable) stateListener.onPlayerEvent(state, playable)
        }
    }

    override fun addProgressListener(progressListener: ProgressListener) {
        // Progress carries no playable, so all progress is dropped while an ad is set. During the
        // ad load, adPlayable is still null and progress passes.
        player.addProgressListener { progress -> if (adPlayable == null) progressListener.onProgressChanged(progress) }
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        player.addErrorListener { error, playable ->
            if (playable !== adPlayable) errorListener.onError(error, playable)
        }
    }

    override fun registerObserver(observer: PlaybackEventObserver) {
        player.registerObserver(object : PlaybackEventObserver {
            override fun onPlayerEvent(playerEvent: PlayerEvent) {
                if (playerEvent.playable !== adPlayable) observer.onPlayerEvent(playerEvent)
            }
        })
    }

    private val VastModel.linears: List<VastLinear>
        get() = ads.flatMap { it.inlines }.flatMap { it.creatives }.flatMap { it.linears }

    /** The offset of a progress Tracking element, HH:MM:SS or HH:MM:SS.mmm, in milliseconds. */
    private fun offsetMillis(offset: String): Long? {
        // For example, "01:02:03.5" gives 3600 + 120 + 3.5 = 3723.5 s, which is 3723500 ms.
        // Anything other than three colon-separated parts, or any non-numeric part, gives null.
        val (hours, minutes, seconds) = offset.split(':').takeIf { it.size == 3 } ?: return null
        val totalSeconds = (hours.toLongOrNull() ?: return null) * 3600 + (minutes.toLongOrNull() ?: return null) * 60
        return ((totalSeconds + (seconds.toDoubleOrNull() ?: return null)) * 1000).toLong()
    }
}
