package com.zendevia.videofeed

/**
 * Contains information about the current state of the view
 */
sealed interface FeedViewState {

    /**
     * view is in a loading state
     */
    object Loading : FeedViewState

    /**
     * view is in an error state
     * @param message Error message
     */
    data class Error(val message: String) : FeedViewState

    /**
     * view is in a state where data is loaded
     */
    object LoadData : FeedViewState

    /**
     * Position of the item to scroll to
     * @param position the index of the feed element that has been open
     */
    data class ScrollToPosition(val position: Int) : FeedViewState

    /**
     * Emitter for single feed item open interaction state
     * @param id the feed item id of the clicked feed item
     * @param variant the variant of the feed element
     * @param videoPosterId id of the video poster
     * @param index the index of the item clicked in the list
     */
    data class OpenFeedElementAtIndex(
        val id: String,
        val variant: String,
        val videoPosterId: String,
        val index: Int,
    ) : FeedViewState
}
