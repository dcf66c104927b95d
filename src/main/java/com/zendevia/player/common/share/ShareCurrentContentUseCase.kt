/*
 * Shares the feed element the repository marks as current. It sends a share-click event to the
 * internal tracker and another to the host app's analytics, then hands a title, description and
 * URL to the share helper. Each expected failure is reported to the error reporter and returned as
 * a Result.Error rather than thrown. Analytics go out before the URL is checked, so an element
 * without a share URL still yields both click events.
 */
package com.zendevia.player.common.share

import android.content.ActivityNotFoundException
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.share.ShareButtonAnalyticsEvent
import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.sharecontent.ShareContentError
import com.zendevia.feed.FeedRepository
import com.zendevia.logger.Logger
import com.zendevia.player.common.ShareContentHelper
import com.zendevia.uikit.getBadge
import com.zendevia.uikit.hasCta
import com.zendevia.uikit.isAd
import com.zendevia.uikit.toPlayable

internal class ShareCurrentContentUseCase(
    private val eventTracker: EventTracker,
    private val analyticsReporter: HostAppAnalyticsReporter,
    private val resourceProvider: ShareResourceProvider,
    private val logger: Logger,
    private val feedRepository: FeedRepository,
    private val shareHelper: ShareContentHelper,
    private val errorReporter: FwErrorReporter,
    private val feedResourceInfoProvider: FeedResourceInfoProvider
) {

    /**
     * Outcome of one invoke call; callers branch on Success or one of three Error singletons,
     * which carry no further detail.
     */
    sealed class Result {
        object Success : Result()

        sealed class Error : Result() {
            object EmptyShareUrl : Error()
            object NoCurrentFeedElement : Error()
            object ActivityNotFound : Error()
        }
    }

    operator fun invoke(): Result {
        val currentFeedElement = feedRepository.getCurrentFeedElement()
        // With no current element there is nothing to track or share, so this returns before any
        // analytics are sent.
        if (currentFeedElement == null) {
            errorReporter.report(ShareContentError.SharingFailed())
            return Result.Error.NoCurrentFeedElement
        }

        reportShareEventToDataTracking(currentFeedElement)
        reportShareEventToHostApp(currentFeedElement)

        val shareUrl = currentFeedElement.elementShareUrl
        // isNullOrEmpty treats both null and "" as unshareable; the error is logged and reported
        // but no share is attempted.
        if (shareUrl.isNullOrEmpty()) {
            logger.e("Can not share the content, shareUrl is null")
            errorReporter.report(ShareContentError.EmptyShareUrl())
            return Result.Error.EmptyShareUrl
        }

        // Only a missing activity to handle the share is caught and mapped to ActivityNotFound;
        // any other exception from the share helper reaches the caller.
        try {
            openShareChooser(shareUrl)
        } catch (e: ActivityNotFoundException) {
            errorReporter.report(ShareContentError.SharingFailed())
            logger.e("Cannot share the content, activity not found!")
            return Result.Error.ActivityNotFound
        }

        return Result.Success
    }

    /**
     * Title and description are localized strings from the resource provider; the URL becomes the
     * shared content.
     */
    private fun openShareChooser(shareUrl: String) {
        val shareContent = ShareContentHelper.ShareContentModel(
            title = resourceProvider.getShareTitle(),
            desc = resourceProvider.getShareDescription(),
            content = shareUrl
        )
        shareHelper.share(shareContent)
    }

    private fun reportShareEventToDataTracking(currentFeedElement: FeedElement) {
        eventTracker.track(
            TrackingEvent.VisitorEvent.ShareButtonClicked(
                variant = currentFeedElement.elementVariant,
                videoId = currentFeedElement.elementId
            )
        )
    }

    /**
     * A null from hasCta() is sent as false, and feed type, channel and playlist come from the
     * feed-resource provider rather than the element.
     */
    private fun reportShareEventToHostApp(currentFeedElement: FeedElement) {
        val playable = currentFeedElement.toPlayable()
        analyticsReporter.report(
            ShareButtonAnalyticsEvent(
                VideoInfo(
                    id = playable.id,
                    caption = playable.title,
                    duration = playable.duration,
                    badge = currentFeedElement.getBadge(),
                    playerHeight = playable.height,
                    playerWidth = playable.width,
                    hasCta = currentFeedElement.hasCta() ?: false,
                    isAd = currentFeedElement.isAd(),
                    hashtags = playable.hashtags,
                    feedType = feedResourceInfoProvider.contextType,
                    channelId = feedResourceInfoProvider.channelId,
                    playlistId = feedResourceInfoProvider.playlistId
                )
            )
        )
    }
}
