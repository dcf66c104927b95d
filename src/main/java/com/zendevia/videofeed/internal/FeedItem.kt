package com.zendevia.videofeed.internal

import com.zendevia.common.feed.FeedElement

/**
 * One item of the feed list: its element, and whether it plays inline now.
 */
internal data class FeedItem(
    val feedElement: FeedElement,
    val isAutoplaying: Boolean = false,
)
