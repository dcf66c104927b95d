/*
 * Reports overscroll gestures from a vertical list: a touch listener, set while attached to a
 * window, compares each move's raw Y with the previous one and calls the overscroll listener when
 * the finger drags toward an edge the list can no longer scroll past. The last Y position is the
 * only state kept between events, and the listener never consumes touches, so normal scrolling
 * goes on.
 */
package com.zendevia.shopping.internal.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("ClickableViewAccessibility")
internal open class OverscrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * One instance is kept so the same listener is set on attach and cleared on detach.
     */
    private val touchListener: OnTouchListener = OnTouchListener { _, event ->
        handleTouch(this, event)
    }
    private var lastTouchY = -1f
    private var overScrollListener: OverScrollListener? = null

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnTouchListener(touchListener)
    }

    final override fun onDetachedFromWindow() {
        setOnTouchListener(null)
        super.onDetachedFromWindow()
    }

    fun setOverScrollListener(listener: OverScrollListener) {
        overScrollListener = listener
    }

    companion object {
        private fun handleTouch(recycler: OverscrollRecyclerView, event: MotionEvent?): Boolean {
            val lastTouchY = recycler.lastTouchY
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    recycler.lastTouchY = event.rawY

                }

                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_SCROLL -> {
                    val rawY = event.rawY
                    // A finger moving down, e.g. rawY 300 after 200, pulls content toward the top;
                    // equal values set neither flag.
                    val towardsTop = rawY > lastTouchY
                    val towardsBottom = rawY < lastTouchY

                    val overscrollTop = towardsTop && !recycler.canScrollVertically(-1)
                    val overscrollBottom = towardsBottom && !recycler.canScrollVertically(1)

                    if (overscrollTop) {
                        recycler.overScrollListener?.onOverScrollTop()
                    }

                    if (overscrollBottom) {
                        recycler.overScrollListener?.onOverScrollBottom()
                    }
                    recycler.lastTouchY = rawY
                }
            }
            // Returning false lets the list handle every event as usual.
            return false
        }
    }
}
