/*
 * Turns player lifecycle events into analytics events. map gathers the video's metadata from the
 * event's playable, its ad flag and the feed context held by feedResourceInfoProvider into one
 * VideoInfo, converts the playback position to seconds, and hands both to mapInternal, which picks
 * the analytics subtype by event kind. The progress milestone events are passed on to
 * mapProgressEvent. The class keeps no state of its own, so each call depends only on the event
 * and on what the provider reports at that moment.
 */
package com.zendevia.player.common.analytics

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.uikit.getBadge
import com.zendevia.uikit.hasCta

/**
 * Needs only the provider; everything else comes from each event.
 */
internal class AnalyticsEventsMapper(
    private val feedResourceInfoProvider: FeedResourceInfoProvider,
) {

    /**
     * Every branch passes the same videoInfo and position, so only the chosen subtype differs.
     * Because this when is an expression with no else, adding a PlayerEvent subtype stops
     * compilation until a branch is added here.
     */
    private fun mapInternal(
        event: PlayerEvent,
        videoInfo: VideoInfo,
        position: Double,
    ): PlayerLifecycleAnalyticsEvent {
        return when (event) {
            is PlayerEvent.OnStarted -> {
                PlayerLifecycleAnalyticsEvent.OnStarted(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnPrepared -> {
                PlayerLifecycleAnalyticsEvent.OnPrepared(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnPlayingChanged -> {
                // One player event feeds two analytics events: isPlaying true is reported as a
                // resume, false as a pause.
                if (event.isPlaying) {
                    PlayerLifecycleAnalyticsEvent.OnResumed(
                        videoInfo = videoInfo,
                        progress = position,
                    )
                } else {
                    PlayerLifecycleAnalyticsEvent.OnPaused(
                        videoInfo = videoInfo,
                        progress = position,
                    )
                }
            }

            is PlayerEvent.OnBuffering -> {
                PlayerLifecycleAnalyticsEvent.OnBuffering(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnIdle -> {
                PlayerLifecycleAnalyticsEvent.OnIdle(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnRepeat -> {
                PlayerLifecycleAnalyticsEvent.OnRepeat(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnEnded -> {
                PlayerLifecycleAnalyticsEvent.OnEnded(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnError -> {
                // The only branch that adds event data: the player error is flattened to its
                // toString text.
                PlayerLifecycleAnalyticsEvent.OnError(
                    videoInfo = videoInfo,
                    error = event.playerError.toString(),
                    progress = position,
                )
            }

            is PlayerEvent.OnSeek -> {
                PlayerLifecycleAnalyticsEvent.OnSeek(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnVideoSizeChanged -> {
                PlayerLifecycleAnalyticsEvent.OnVideoSizeChanged(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnPlaybackProgressChanged -> {
                PlayerLifecycleAnalyticsEvent.OnPlaybackProgressChanged(
                    videoInfo = videoInfo,
                    progress = position,
                )
            }

            is PlayerEvent.OnProgress -> {
                // Milestone events form their own nested type and are mapped separately.
                mapProgressEvent(
                    progress = event,
                    videoInfo = videoInfo,
                    position = position
                )
            }
        }
    }

    /**
     * One-to-one mapping of the four milestone subtypes; like mapInternal it has no else, so new
     * milestones must be added here.
     */
    private fun mapProgressEvent(
        progress: PlayerEvent.OnProgress,
        videoInfo: VideoInfo,
        position: Double
    ): PlayerLifecycleAnalyticsEvent {
        return when (progress) {
            is PlayerEvent.OnProgress.OnFirstQuartile -> {
                PlayerLifecycleAnalyticsEvent.OnFirstQuartile(
                    videoInfo = videoInfo,
                    progress = position
                )
            }

            is PlayerEvent.OnProgress.OnSecondQuartile -> {
                PlayerLifecycleAnalyticsEvent.OnSecondQuartile(
                    videoInfo = videoInfo,
                    progress = position
                )
            }

            is PlayerEvent.OnProgress.OnThirdQuartile -> {
                PlayerLifecycleAnalyticsEvent.OnThirdQuartile(
                    videoInfo = videoInfo,
                    progress = position
                )
            }

            is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo -> {
                PlayerLifecycleAnalyticsEvent.OnLast90PercentOfTheVideo(
                    videoInfo = videoInfo,
                    progress = position
                )
            }
        }
    }

    /**
     * Builds VideoInfo fresh on every call; feed type, channel and playlist ids are read from the
     * provider at mapping time, not cached, so they reflect its state when the event is mapped.
     */
    fun map(event: PlayerEvent): PlayerLifecycleAnalyticsEvent {
        val videoId = event.playable.id
        val videoTitle = event.playable.title
        val videoDuration = event.playable.duration
        // No badge when the payload is not a FeedElement.
        val videoBadge = (event.playable.payload as? FeedElement)?.getBadge()
        val videoHeight = event.playable.height
        val videoWidth = event.playable.width
        // Falls back to false when the payload is not a FeedElement.
        val hasCta = (event.playable.payload as? FeedElement)?.hasCta() ?: false
        val isAdPlaying = event.isPlayingAd
        val videoHashtag = event.playable.hashtags

        val feedContextType = feedResourceInfoProvider.contextType
        val feedChannelId = feedResourceInfoProvider.channelId
        val feedPlaylistId = feedResourceInfoProvider.playlistId


        val videoInfo = VideoInfo(
            id = videoId,
            caption = videoTitle,
            duration = videoDuration,
            badge = videoBadge,
            playerHeight = videoHeight,
            playerWidth = videoWidth,
            hasCta = hasCta,
            isAd = isAdPlaying,
            hashtags = videoHashtag,
            feedType = feedContextType,
            channelId = feedChannelId,
            playlistId = feedPlaylistId
        )

        // The position is event.progress.current divided by 1000.0, giving fractional seconds:
        // 12500 becomes 12.5 instead of being truncated to 12.
        return mapInternal(
            event = event,
            videoInfo = videoInfo,
            position = event.progress.current / MILLIS_IN_SECOND
        )
    }

    companion object {
        /**
         * A Double constant keeps that division in floating point whatever numeric type current
         * has.
         */
        private const val MILLIS_IN_SECOND = 1000.0
    }
}
