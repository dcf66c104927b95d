package com.zendevia.videofeed.internal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.videofeed.FeedViewState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * State of one feed view: loads the pages of its [FeedRepository], reports the load state and the
 * feed errors, and marks the visible item to play inline when autoplay is on.
 */
internal class FeedViewModel(
    val feedDataRepository: FeedRepository,
    val playerOrchestrator: PlayerOrchestrator,
    private val errorReporter: FwErrorReporter,
) : ViewModel() {

    var onImpressionsFlow: Job? = null
    var isAutoplayEnabled: Boolean = false
    val feedViewStateLiveData = MutableLiveData<FeedViewState>()
    /**
     * This starts at 0, so the first item counts as visible until the view reports another index.
     */
    val currentVisibleItemIndex = MutableStateFlow(0)

    /**
     * Whether the visible item may play inline; only read when autoplay is enabled.
     */
    val isPlaying = MutableStateFlow(false)

    private val feedItems = MutableStateFlow<List<FeedItem>>(emptyList())
    val feedItemsFlow: Flow<List<FeedItem>> = feedItems

    private var loadMoreJob: Job? = null
    private var isEndOfFeedReached = false

    /**
     * Loads the first page.
     */
    suspend fun setupFeedItemsFlow() {
        loadFirstPage()
    }

    /**
     * Keeps [feedItemsFlow] up to date with the elements of the repository and the inline playback
     * state; runs until the caller is cancelled.
     */
    suspend fun subscribeToFeedItems() {
        // This re-emits when the elements, the visible index or isPlaying change.
        // isAutoplayEnabled is read per emission, so a change to it shows only at the next
        // emission. At most one item, the visible one, is marked autoplaying.
        combine(feedDataRepository.feedElements, currentVisibleItemIndex, isPlaying) { elements, visibleIndex, playing ->
            elements.mapIndexed { index, element ->
                FeedItem(element, isAutoplayEnabled && playing && index == visibleIndex)
            }
        }.collect { feedItems.value = it }
    }

    /**
     * Drops the elements and loads the first page again.
     */
    suspend fun refreshFeedItems() {
        // The pending next-page load is cancelled before the data is cleared, so that it stops
        // rather than finishing against the refreshed feed.
        loadMoreJob?.cancel()
        feedDataRepository.clearData()
        loadFirstPage()
    }

    suspend fun setCurrentVisibleItemIndex(index: Int) {
        currentVisibleItemIndex.value = index
    }

    /**
     * Loads the next page, unless one is loading already or the end of the feed was reached.
     */
    fun getOnLoadMoreFeedItems() {
        // Repeated scroll callbacks do nothing while a load runs, or after EndOfFeed until the
        // next first-page load.
        if (loadMoreJob?.isActive == true || isEndOfFeedReached) return
        loadMoreJob = viewModelScope.launch {
            // setValue needs the main thread, which the viewModelScope dispatcher provides.
            feedViewStateLiveData.value = FeedViewState.Loading
            when (val result = feedDataRepository.getMoreFeedElements()) {
                FeedResult.Success -> feedViewStateLiveData.value = FeedViewState.LoadData
                FeedResult.EndOfFeed -> {
                    isEndOfFeedReached = true
                    // Reaching the end is reported as a feed error, yet the state returns to
                    // LoadData, not Error.
                    errorReporter.report(VideoFeedError.EndOfFeed)
                    feedViewStateLiveData.value = FeedViewState.LoadData
                }
                is FeedResult.Error -> onError(result)
            }
        }
    }

    /**
     * A first page without elements is reported as an empty feed.
     */
    private suspend fun loadFirstPage() {
        // This is reset so a refresh can page again after an earlier end of feed.
        isEndOfFeedReached = false
        feedViewStateLiveData.value = FeedViewState.Loading
        when (val result = feedDataRepository.getFeedElements()) {
            FeedResult.Success -> feedViewStateLiveData.value = FeedViewState.LoadData
            FeedResult.EndOfFeed -> {
                isEndOfFeedReached = true
                errorReporter.report(VideoFeedError.EmptyFeed)
                feedViewStateLiveData.value = FeedViewState.LoadData
            }
            is FeedResult.Error -> onError(result)
        }
    }

    private fun onError(result: FeedResult.Error) {
        // When the exception has no message, toString is used, so the message is never null.
        val message = result.e.message ?: result.e.toString()
        errorReporter.report(VideoFeedError.LoadingFailed(message))
        feedViewStateLiveData.value = FeedViewState.Error(message)
    }
}
