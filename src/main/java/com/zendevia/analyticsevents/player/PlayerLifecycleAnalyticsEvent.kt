/*
 * Defines the closed set of player lifecycle events reported as AnalyticsEvent values, each
 * carrying the VideoInfo it concerns and a progress number. Because the interface is sealed, a
 * when over it can be exhaustive, so adding a subtype forces every such when without an else
 * branch to handle it. Every subtype is a data class, so events compare and hash by their field
 * values.
 */
package com.zendevia.analyticsevents.player

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

sealed interface PlayerLifecycleAnalyticsEvent: AnalyticsEvent {
    /**
     * Declared on the interface so a handler can read the video and progress without first
     * matching on the concrete event type.
     */
    val videoInfo: VideoInfo
    val progress: Double

    data class OnStarted(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnPrepared(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnResumed(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnPaused(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnBuffering(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnIdle(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnRepeat(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnEnded(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    /**
     * The only subtype with an extra field; error sits between videoInfo and progress, so
     * positional construction and destructuring must follow that order.
     */
    data class OnError(
        override val videoInfo: VideoInfo,
        val error: String,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnSeek(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnVideoSizeChanged(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnPlaybackProgressChanged(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    /**
     * Nothing here checks progress against a quartile; the type alone marks the milestone, and
     * progress holds whatever value the creator passed.
     */
    data class OnFirstQuartile(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnSecondQuartile(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnThirdQuartile(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnLast90PercentOfTheVideo(
        override val videoInfo: VideoInfo,
        override val progress: Double
    ) : PlayerLifecycleAnalyticsEvent
}
