package com.zendevia.shopping.internal.view

/**
 * Pulls past the ends of an [OverscrollRecyclerView].
 */
internal interface OverScrollListener {
    /**
     * Called when a list is pulled beyond its first item.
     */
    fun onOverScrollTop()
    fun onOverScrollBottom()
}
