package com.zendevia.storyblock

/**
 * Listen for the load state of the story block's feed
 */
fun interface FeedLoadListener {

    /**
     * Called with [FeedLoadState.FeedLoaded] or [FeedLoadState.FeedLoadFailed]
     */
    fun onFeedLoadStateChanged(state: FeedLoadState)
}
