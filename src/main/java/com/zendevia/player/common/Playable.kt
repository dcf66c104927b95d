/*
 * Describes one media item for the player: its source URI, duration in seconds, ad flags,
 * subtitles and triggers, plus suppliers for layout state. It is Serializable so the whole item
 * can be passed along; the millisecond duration is computed once at construction.
 */
package com.zendevia.player.common

import com.zendevia.player.player.layout.VideoPlayerLayoutState
import java.io.Serializable
import java.util.concurrent.TimeUnit

data class Playable(
    val id: String,
    val duration: Double,
    val variant: String,
    val uri: String,
    val title: String = "",
    val triggers: List<PlayableTrigger> = emptyList(),
    val subtitles: List<Subtitle> = emptyList(),
    val clip: Clip = Clip.emptyClip(),
    val adTagUri: String = "",
    val isAd: Boolean = false,
    val isImaAd: Boolean,
    val engagementUrl: String,
    val hashtags: List<String>,
    val height: Int?,
    val width: Int?,
    val autoplay: Boolean = false,
    val playTriggerType: PlayTriggerType = PlayTriggerType.SWIPE_PLAY,
    val payload: Any,
) : Serializable {

    /**
     * Fractional seconds are dropped before conversion, so a duration of 12.9 gives 12000.
     */
    val durationInMillis = TimeUnit.SECONDS.toMillis(duration.toLong())

    /**
     * A supplier rather than a value, so callers can swap in a lambda that reports live state.
     */
    var currentVideoPlayerLayoutState: () -> VideoPlayerLayoutState = {
        VideoPlayerLayoutState.DEFAULT
    }

    var initialVideoPlayerLayoutState: () -> VideoPlayerLayoutState = {
        VideoPlayerLayoutState.DEFAULT
    }

    /**
     * Recomputed on each read, and a match anywhere in the URI counts.
     */
    val isHls: Boolean
        get() = uri.contains(HTTP_LIVE_STREAMING)

    companion object {
        private const val HTTP_LIVE_STREAMING = "m3u8"
        const val serialVersionUID = 1L
    }
}
