package com.zendevia.videofeed

/**
 * Listen for clicks on single feed elements
 */
fun interface FeedItemClickListener {

    /**
     * Called when a single feed element on the grid from the view was clicked
     */
    fun onItemClicked(feedItem: FeedItem)

    /**
     * Basic information about the clicked feed element
     */
    data class FeedItem(
        val id: String,
        val title: String,
        val indexInTheList: Int,
        val duration: Long,
    )
}
