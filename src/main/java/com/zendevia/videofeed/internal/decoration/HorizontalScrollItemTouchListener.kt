package com.zendevia.videofeed.internal.decoration

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Keeps the parents of a horizontal [recyclerView] (e.g. a pager) from taking its horizontal
 * swipes; vertical swipes still go to them.
 */
internal class HorizontalScrollItemTouchListener(
    private val recyclerView: RecyclerView,
) : RecyclerView.SimpleOnItemTouchListener() {

    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                // Parents are barred on the down event, before any direction is known. They are
                // released only once a move turns out to be more vertical than horizontal.
                recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // A tie counts as horizontal, so a move with no travel yet (0 against 0) keeps the
                // parents barred.
                val isHorizontal = abs(e.x - startX) >= abs(e.y - startY)
                recyclerView.parent?.requestDisallowInterceptTouchEvent(isHorizontal)
            }
        }
        // Returns false, so this listener only watches and the recycler view handles the touch as
        // usual.
        return false
    }
}
