/*
 * Closed set of video-feed failures, each also an FwError, so a when over them can be exhaustive.
 */
package com.zendevia.error.videofeed

import com.zendevia.error.FwError

sealed interface VideoFeedError : FwError {
    object EmptyFeed : VideoFeedError
    class LoadingFailed(val message: String) : VideoFeedError
    object EndOfFeed : VideoFeedError
}
