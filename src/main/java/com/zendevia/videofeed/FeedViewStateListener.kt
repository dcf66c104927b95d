package com.zendevia.videofeed

/**
 * Listen for the load state of the feed view
 */
fun interface FeedViewStateListener {

    /**
     * Called with [FeedViewState.Loading], [FeedViewState.LoadData] or [FeedViewState.Error]
     */
    fun onLoadStateChanged(state: FeedViewState)
}
