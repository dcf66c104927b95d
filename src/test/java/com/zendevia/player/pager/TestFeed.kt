/*
 * Builds Video values that point at solid-colour clip files under stubs/server/data/videos, and
 * offers Repository, an in-memory FeedRepository. Repository keeps its elements and current index
 * in MutableStateFlows. getFeedElements replaces the elements with loadedElements and reports
 * Success or Error depending on whether that list is empty. The index queries and lookups all read
 * the current list, so they follow whatever the last load put there.
 */
package com.zendevia.player.pager

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.common.video.VideoFiles
import com.zendevia.feed.FeedResult
import com.zendevia.feed.FeedRepository
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File

/**
 * Videos of the stand-in server's 1 s solid-colour clips, and a feed holding them.
 */
object TestFeed {

    /**
     * The id is the colour itself, and the single file entry is 64 by 64 h264.
     */
    fun video(colour: String) = Video(
        id = colour,
        videoFiles = listOf(
            VideoFiles(colour, File("stubs/server/data/videos/solid-$colour.mp4").toURI().toString(), "h264", false, 64, 64, null),
        ),
        videoType = null,
        caption = "$colour clip",
        variant = "",
        thumbnailUrl = "",
        videoPosters = emptyList(),
        products = null,
        callToAction = null,
        duration = 1.0,
        badge = null,
        engagementUrl = "",
    )

    /**
     * A feed holding [elements]; loading it fills it with [loadedElements], or fails when there are
     * none.
     */
    internal class Repository(
        elements: List<FeedElement>,
        private val loadedElements: List<FeedElement> = emptyList(),
    ) : FeedRepository {
        override val feedElements = MutableStateFlow(elements)
        override val currentFeedElementIndex = MutableStateFlow(0)

        override suspend fun getFeedElements(): FeedResult {
            // The list is replaced even by an empty one: Repository(listOf(a)) loaded once holds
            // no elements and returns Error.
            feedElements.value = loadedElements
            return if (loadedElements.isEmpty()) FeedResult.Error(IllegalStateException("no feed")) else FeedResult.Success
        }

        // There is never more to load.
        override suspend fun getMoreFeedElements(): FeedResult = FeedResult.EndOfFeed
        override fun clearData() = Unit
        override fun currentFeedElementHasPrevious() = currentFeedElementIndex.value > 0
        // On an empty list lastIndex is -1, so hasNext is false.
        override fun currentFeedElementHasNext() = currentFeedElementIndex.value < feedElements.value.lastIndex
        override fun updateLivestreamStatus(livestreamId: String, livestreamStatus: LivestreamStatus, livestreamReplay: LivestreamReplay) = Unit
        override fun updateLivestreamPayload(livestreamId: String, livestreamProviderPayload: MultihostLivestreamProviderPayload) = Unit

        override fun setCurrentFeedElementIndex(feedElement: FeedElement) {
            // An element not in the list gives -1, and getCurrentFeedElement then returns null
            // through getOrNull.
            currentFeedElementIndex.value = feedElements.value.indexOf(feedElement)
        }

        override fun getCurrentFeedElement(): FeedElement? = feedElements.value.getOrNull(currentFeedElementIndex.value)
        // Throws IndexOutOfBoundsException for an index outside the current list.
        override fun getFeedElementAtIndex(index: Int): FeedElement = feedElements.value[index]
        override fun getFeedElementIndex(feedElement: FeedElement): Int = feedElements.value.indexOf(feedElement)
    }
}
