/*
 * The two outcomes of a feed load passed to FeedLoadListener.
 */
package com.zendevia.storyblock

sealed interface FeedLoadState {
    data object FeedLoaded : FeedLoadState

    data object FeedLoadFailed : FeedLoadState
}
