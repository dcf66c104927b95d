/*
 * Keeps a feed's elements and current index in state flows. Loads go through FeedService one at a
 * time under a mutex. Livestream updates rebuild the list from copies, so each change is a new
 * list value.
 */
package com.zendevia.feed.internal

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The feed of one [feedResource]: the first load replaces the elements, each next load appends the
 * following page until the backend gives no next page. Loads run one at a time.
 */
internal class FeedRepositoryImpl(
    private val feedResource: FeedResource,
    private val feedService: FeedService,
) : FeedRepository {

    private val elements = MutableStateFlow<List<FeedElement>>(emptyList())
    private val currentIndex = MutableStateFlow(0)
    private val loadMutex = Mutex()
    /**
     * Null both before the first load and after the last page, so getMoreFeedElements gives
     * EndOfFeed until getFeedElements has run.
     */
    private var nextPageToken: String? = null

    override val feedElements: StateFlow<List<FeedElement>> = elements
    override val currentFeedElementIndex: StateFlow<Int> = currentIndex

    /**
     * Returns to the state before any load, so a getMoreFeedElements after this gives EndOfFeed
     * until getFeedElements runs again.
     */
    override fun clearData() {
        elements.value = emptyList()
        currentIndex.value = 0
        nextPageToken = null
    }

    override fun currentFeedElementHasPrevious(): Boolean = currentIndex.value > 0

    /**
     * False for an empty list, where lastIndex is -1. With 3 elements, only indexes 0 and 1 have a
     * next.
     */
    override fun currentFeedElementHasNext(): Boolean = currentIndex.value < elements.value.lastIndex

    /**
     * The mutex is held for the whole load, so a getMoreFeedElements started meanwhile waits and
     * then pages on from the token of the new first page.
     */
    override suspend fun getFeedElements(): FeedResult = loadMutex.withLock { load(pageToken = null) }

    /**
     * EndOfFeed without asking the backend once the last page is in.
     */
    override suspend fun getMoreFeedElements(): FeedResult = loadMutex.withLock {
        val pageToken = nextPageToken ?: return@withLock FeedResult.EndOfFeed
        load(pageToken)
    }

    override fun updateLivestreamStatus(livestreamId: String, livestreamStatus: LivestreamStatus, livestreamReplay: LivestreamReplay) {
        updateLivestream(livestreamId) { it.copy(status = livestreamStatus, replay = livestreamReplay) }
    }

    override fun updateLivestreamPayload(livestreamId: String, livestreamProviderPayload: MultihostLivestreamProviderPayload) {
        updateLivestream(livestreamId) { it.copy(providerInfo = it.providerInfo.copy(payload = livestreamProviderPayload)) }
    }

    override fun setCurrentFeedElementIndex(feedElement: FeedElement) {
        // An element that is not loaded gives -1, which leaves the current index unchanged.
        getFeedElementIndex(feedElement).takeIf { it >= 0 }?.let { currentIndex.value = it }
    }

    /**
     * Null when the index is past the list, e.g. after clearData, when the list is empty and the
     * index is 0.
     */
    override fun getCurrentFeedElement(): FeedElement? = elements.value.getOrNull(currentIndex.value)

    override fun getFeedElementAtIndex(index: Int): FeedElement = elements.value[index]

    override fun getFeedElementIndex(feedElement: FeedElement): Int =
        elements.value.indexOfFirst { it.elementId == feedElement.elementId }

    /**
     * A page without elements is the end of the feed; a failure keeps the elements and the next
     * page as they were.
     */
    private suspend fun load(pageToken: String?): FeedResult {
        val page = try {
            feedService.getFeedPage(feedResource, pageToken)
        } catch (e: Exception) {
            // Any exception from FeedService returns Error here, before any field is touched; this
            // includes its IOException for an invalid token or a failed request.
            return FeedResult.Error(e)
        }
        // Stamps each new element with the resource it came from; updateLivestream sets the same
        // stamp again on the copies it makes.
        page.elements.forEach { it.elementFeedResource = feedResource }
        // A null token marks a first page, which replaces the list; otherwise the page is
        // appended. E.g. 10 loaded plus a page of 5 gives 15.
        elements.value = if (pageToken == null) page.elements else elements.value + page.elements
        // Set only after the elements are in place; FeedService gives null for a missing, null or
        // empty token, and that ends paging.
        nextPageToken = page.nextPageToken
        return if (page.elements.isEmpty()) FeedResult.EndOfFeed else FeedResult.Success
    }

    private fun updateLivestream(livestreamId: String, update: (Livestream) -> Livestream) {
        // Each livestream with the id is replaced and other elements are kept. If nothing matches,
        // the new list equals the old one, so the StateFlow does not emit.
        elements.value = elements.value.map { element ->
            if (element is Livestream && element.id == livestreamId) {
                // The stamp is set on the copy, so it keeps the resource of the element it
                // replaces.
                update(element).also { it.elementFeedResource = element.elementFeedResource }
            } else {
                element
            }
        }
    }
}
