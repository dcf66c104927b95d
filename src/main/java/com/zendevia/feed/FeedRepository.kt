/*
 * The feed of one embed instance as observable state: the loaded elements and the index of the
 * element being shown. Page loads, livestream updates and setCurrentFeedElementIndex change this
 * state, and views read it from the two state flows.
 */
package com.zendevia.feed

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import kotlinx.coroutines.flow.StateFlow

internal interface FeedRepository {
    fun clearData()
    /**
     * Both answers come from the current index and the loaded elements only; neither loads a page.
     */
    fun currentFeedElementHasPrevious(): Boolean
    fun currentFeedElementHasNext(): Boolean
    /**
     * Loads the first page, replacing the elements.
     */
    suspend fun getFeedElements(): FeedResult
    /**
     * Loads the next page and appends its elements.
     */
    suspend fun getMoreFeedElements(): FeedResult
    fun updateLivestreamStatus(livestreamId: String, livestreamStatus: LivestreamStatus, livestreamReplay: LivestreamReplay)
    fun updateLivestreamPayload(livestreamId: String, livestreamProviderPayload: MultihostLivestreamProviderPayload)
    val currentFeedElementIndex: StateFlow<Int>
    fun setCurrentFeedElementIndex(feedElement: FeedElement)
    fun getCurrentFeedElement(): FeedElement?
    val feedElements: StateFlow<List<FeedElement>>
    /**
     * In FeedRepositoryImpl, an index outside the loaded elements throws.
     */
    fun getFeedElementAtIndex(index: Int): FeedElement
    /**
     * In FeedRepositoryImpl, returns -1 for an element that is not loaded; elements match by
     * elementId.
     */
    fun getFeedElementIndex(feedElement: FeedElement): Int
}
