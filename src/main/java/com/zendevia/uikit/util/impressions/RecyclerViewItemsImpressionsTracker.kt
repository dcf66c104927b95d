/*
 * Reports which adapter positions of a RecyclerView are on screen once scrolling has stayed idle
 * for impressionMillis. init registers this as a scroll listener and schedules a first check
 * through the ImpressionTimer. Each idle scroll state restarts the timer, and each scroll start
 * cancels it. When the timer fires, notifyImpressions collects the visible positions, applying the
 * percentage check only to edge rows, and passes them to the listener. While any visible item
 * fails a readiness criterion, it retries after another interval instead. destroy unregisters the
 * listener and cancels the timer.
 */
package com.zendevia.uikit.util.impressions

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

internal class RecyclerViewItemsImpressionsTracker(
    private val impressionVisibilityPercentage: Int,
    private val impressionMillis: Long,
    private val impressionTimer: ImpressionTimer
) : RecyclerView.OnScrollListener() {

    /**
     * An item counts as not ready if any criterion rejects its view, so an empty set makes every
     * item ready.
     */
    private val itemReadyCriteria: MutableSet<ItemViewReadyCriterion> = mutableSetOf()

    /**
     * Taken from the layout manager only in init, so a later change of span count or layout
     * manager is not seen.
     */
    private var columnCount: Int = 0
    private var recyclerView: RecyclerView? = null
    private var onImpressionListener: ImpressionsListener? = null
    private var ignoreIfLessThanHalfVisible: Boolean = false

    private val orientation: Int
        get() {
            // Falls back to vertical when there is no layout manager or an unknown one.
            return when (val layoutManager = recyclerView?.layoutManager) {
                is GridLayoutManager -> layoutManager.orientation
                is LinearLayoutManager -> layoutManager.orientation
                else -> OrientationHelper.VERTICAL
            }
        }

    /**
     * Resources.getSystem() gives whole-display metrics, not the size of the RecyclerView's
     * window.
     */
    private val screenHeight: Int
        get() {
            return Resources.getSystem().displayMetrics.heightPixels
        }

    private val screenWidth: Int
        get() {
            return Resources.getSystem().displayMetrics.widthPixels
        }

    /**
     * Used as the top bound of the screen area. The return inside let leaves the getter with the
     * frame's top; it is 0 when the context is not an Activity or has no window.
     */
    private val statusBarHeight: Int
        get() {
            val rectangle = Rect()
            (recyclerView?.context as? Activity)?.window?.let {
                it.decorView.getWindowVisibleDisplayFrame(rectangle)
                return rectangle.top
            }
            return 0
        }

    /**
     * location[1] is the view's top on screen, so a top of 1500 and a height of 400 give 1700.
     */
    private fun midpointScreenY(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1] + view.height / 2
    }

    /**
     * Returns on the first laid-out visible view that fails a criterion; positions with no view
     * are skipped.
     */
    private fun hasItemsThatAreNotReady(layoutManager: LinearLayoutManager): Boolean {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        for (position in first..last) {
            layoutManager.findViewByPosition(position)?.let { view ->
                if (itemIsNotReady(view)) return true
            }
        }
        return false
    }

    private fun isItemInFirstOrLastRow(position: Int, first: Int, last: Int): Boolean {
        // Only the edge rows can be partly clipped, so only they need the percentage check. With 3
        // columns, first 10 and last 21, positions below 13 or from 19 up count as edge rows.
        return position < (first + columnCount) || position > (last - columnCount)
    }

    /**
     * A percentage of 50 gives 0.5, so a 300px tall item in a vertical list needs at least 150px
     * visible. Only the scroll axis is measured.
     */
    private fun isVisibleAboveThreshold(view: View): Boolean {
        val visibilityThreshold = impressionVisibilityPercentage.toDouble() / 100
        val visibleRect = Rect()
        val isShown = view.getGlobalVisibleRect(visibleRect)
        if (!isShown) {
            return false
        }

        return when (orientation) {
            OrientationHelper.HORIZONTAL -> visibleRect.width() >= view.width * visibilityThreshold
            OrientationHelper.VERTICAL -> visibleRect.height() >= view.height * visibilityThreshold
            else -> false
        }
    }

    private fun isVisibleOnScreen(view: View?): Boolean {
        // Checks whether the view's visible rect overlaps the screen area below the status bar
        if (view == null) return false
        if (!view.isShown) return false
        val actualPosition = Rect()
        val isShown = view.getGlobalVisibleRect(actualPosition)
        if (!isShown) return false

        // intersect also shrinks actualPosition to the overlap, but only its boolean result is
        // used.
        val screen = Rect(
            0,
            statusBarHeight,
            screenWidth,
            screenHeight
        )
        return actualPosition.intersect(screen)
    }

    /**
     * A missing view is treated as ready, so it never blocks reporting.
     */
    private fun itemIsNotReady(view: View?): Boolean {
        if (view == null) return false
        return itemReadyCriteria.any {
            !it.isItemViewReady(view)
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids pass the cast. If every item is
     * ready but no position qualifies, nothing is reported and no retry is scheduled.
     */
    private fun notifyImpressions() {
        val recyclerView = recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (recyclerView.isAttachedToWindow.not()) return
        val hasItemsNotReady = hasItemsThatAreNotReady(layoutManager)
        val viewPortItemsPositions = getViewPortItemsPositions()
        if (viewPortItemsPositions.isNotEmpty() && !hasItemsNotReady) {
            onImpressionListener?.onImpressionReceived(viewPortItemsPositions)
        }
        if (hasItemsNotReady) {
            // startRecord replaces any pending callback, so repeated retries never stack.
            tryReportImpressionsLater()
        }
    }

    private fun tryReportImpressionsLater() {
        impressionTimer.startRecord(impressionMillis) {
            notifyImpressions()
        }
    }

    /**
     * After this, getViewPortItemsPositions returns an empty set and scheduleImpressionsCheck does
     * nothing.
     */
    fun destroy() {
        recyclerView?.removeOnScrollListener(this)
        recyclerView = null
        onImpressionListener = null
        impressionTimer.cancelRecord()
    }

    fun getViewPortItemsPositions(): Set<Int> {
        // LinkedHashSet keeps the positions in the ascending order of the loop.
        val visibleItemsPositions: LinkedHashSet<Int> = linkedSetOf()
        val recyclerView = recyclerView ?: return emptySet()
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return emptySet()
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val adapter = recyclerView.adapter ?: return emptySet()

        for (position in first..last) {
            val itemView = layoutManager.findViewByPosition(position)
            // Guards against visible positions that are beyond a shrunken adapter.
            val isAdapterValid = adapter.itemCount > position

            // An item is kept only if it has a view, a valid adapter position, passes every
            // criterion and overlaps the screen below the status bar. Middle rows need nothing
            // more.
            if (itemView != null && isAdapterValid && !itemIsNotReady(itemView) && isVisibleOnScreen(itemView)) {
                if (isItemInFirstOrLastRow(position, first, last)) {
                    if (isVisibleAboveThreshold(itemView)) {
                        visibleItemsPositions.add(position)
                    }
                } else {
                    visibleItemsPositions.add(position)
                }
            }
        }
        return visibleItemsPositions
    }

    fun init(
        recyclerView: RecyclerView,
        itemReadyCriteria: List<ItemViewReadyCriterion> = emptyList(),
        ignoreIfLessThanHalfVisible: Boolean,
        impressionsListener: ImpressionsListener
    ) {
        recyclerView.addOnScrollListener(this)
        this.recyclerView = recyclerView

        val layoutManager = recyclerView.layoutManager
        columnCount = if (layoutManager is GridLayoutManager) layoutManager.spanCount else 1

        // Clearing first makes each init replace the criteria rather than add to them.
        this.itemReadyCriteria.clear()
        this.itemReadyCriteria.addAll(itemReadyCriteria)
        this.ignoreIfLessThanHalfVisible = ignoreIfLessThanHalfVisible

        onImpressionListener = impressionsListener

        scheduleImpressionsCheck()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Any non-idle state (dragging or settling) cancels the pending report, so nothing is
        // reported while the list moves.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Scrolling is stopped
            impressionTimer.startRecord(impressionMillis) { notifyImpressions() }
        } else {
            // Scrolling
            impressionTimer.cancelRecord()
        }
    }

    fun interface ImpressionsListener {

        fun onImpressionReceived(positions: Set<Int>)
    }

    /**
     * Polls every impressionMillis until the adapter has items. With ignoreIfLessThanHalfVisible
     * set, the RecyclerView's vertical midpoint must also be at or above the screen height. Only
     * then is notifyImpressions called.
     */
    fun scheduleImpressionsCheck() {
        val recyclerView = recyclerView ?: return

        impressionTimer.startRecord(impressionMillis) {
            val adapter = recyclerView.adapter
            val hasItems = (adapter?.itemCount ?: 0) > 0
            val shouldNotifyImpression = if (ignoreIfLessThanHalfVisible) {
                // For example, with a screen height of 2000, a top at 1800 and a height of 600,
                // the midpoint is 2100, so the check is rescheduled.
                midpointScreenY(recyclerView) <= screenHeight && hasItems
            } else {
                hasItems
            }

            if (shouldNotifyImpression) {
                notifyImpressions()
            } else {
                scheduleImpressionsCheck()
            }
        }
    }
}
