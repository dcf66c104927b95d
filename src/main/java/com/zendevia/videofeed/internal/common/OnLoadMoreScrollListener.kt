/*
 * Asks for more items while the list is scrolled near its end.
 */
package com.zendevia.videofeed.internal.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] on each scroll that shows one of the last [threshold] items.
 */
internal class OnLoadMoreScrollListener(
    private val threshold: Int = DEFAULT_THRESHOLD,
    private val onLoadMore: () -> Unit,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // GridLayoutManager extends LinearLayoutManager, so grids are handled too. Any other
        // layout manager never triggers loading.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        // With 10 items and threshold 2, this fires once position 8 or later is visible. It
        // repeats on every scroll callback while that holds.
        if (layoutManager.findLastVisibleItemPosition() >= itemCount - threshold) {
            onLoadMore()
        }
    }

    companion object {
        private const val DEFAULT_THRESHOLD = 2
    }
}
