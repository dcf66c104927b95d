/*
 * Models player lifecycle notifications as a sealed hierarchy, so a `when` over PlayerEvent can be
 * exhaustive without an else branch. Every event carries the same three members (playable,
 * progress and the ad flag), and a few subclasses add one payload field. The nested OnProgress
 * interface groups the milestone events, so one `is OnProgress` check matches them all while each
 * still counts as a PlayerEvent.
 */
package com.zendevia.player.lifecycle

import com.zendevia.player.common.AspectRatio
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.errors.PlayerError

/**
 * [PlayerEvent] describes events related to the videos.
 *
 * @property playable The [Playable] referenced in the event
 * @property progress The [Progress] of the video referenced in the event
 * @property isPlayingAd true if [playable] is an ad
 */
sealed interface PlayerEvent {

    val playable: Playable
    val progress: Progress
    val isPlayingAd: Boolean

    /**
     * Because these are data classes, two events with equal field values compare equal and share a
     * hash code, so equality cannot tell repeated identical events apart.
     */
    data class OnStarted(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    data class OnPrepared(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    /**
     * The playing state this change reports is in isPlaying, not in the event type, so handlers
     * must read the field.
     */
    data class OnPlayingChanged(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean, val isPlaying: Boolean) :
        PlayerEvent

    data class OnBuffering(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    data class OnIdle(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    data class OnRepeat(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    data class OnEnded(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    /**
     * Only this subclass carries a PlayerError, so error details are reachable only after
     * narrowing to OnError.
     */
    data class OnError(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val playerError: PlayerError
    ) : PlayerEvent

    data class OnSeek(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) : PlayerEvent

    data class OnVideoSizeChanged(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val aspectRatio: AspectRatio
    ) : PlayerEvent

    /**
     * isMuted travels with each progress update, since no separate event type reports mute state.
     */
    data class OnPlaybackProgressChanged(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val isMuted: Boolean
    ) : PlayerEvent

    /**
     * Events for video progress
     */
    sealed interface OnProgress : PlayerEvent {

        /**
         * Adding a subclass here or in PlayerEvent breaks compilation of existing exhaustive
         * `when` expressions until they handle it.
         */
        data class OnFirstQuartile(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) :
            OnProgress

        data class OnSecondQuartile(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) :
            OnProgress

        data class OnThirdQuartile(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) :
            OnProgress

        data class OnLast90PercentOfTheVideo(override val playable: Playable, override val progress: Progress, override val isPlayingAd: Boolean) :
            OnProgress
    }
}
