package com.zendevia.videofeed

import com.zendevia.error.FwErrorListener

/**
 * What a host can do with a video feed view once it is initialised.
 */
interface VideoFeedController {

    /**
     * Loads the feed again from its first page.
     */
    fun refresh()

    /**
     * Receives the errors of the feed, e.g. a feed that cannot be loaded.
     */
    fun setOnErrorListener(listener: FwErrorListener)

    /**
     * Takes the listener for taps on items of this feed.
     */
    fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener)

    /**
     * Receives the load states of the feed, as listed on FeedViewStateListener.
     */
    fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener)
}
