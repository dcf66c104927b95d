package com.zendevia.utility.internal

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on to [onSingleClick] only when the previous one is at least
 * [SINGLE_CLICK_WINDOW_MILLIS] old, so a double tap acts once.
 */
internal abstract class SingleClickListener : View.OnClickListener {

    // Starts one window back, so the very first click always passes.
    private var lastClickTime = -SINGLE_CLICK_WINDOW_MILLIS

    abstract fun onSingleClick(view: View)

    override fun onClick(view: View) {
        // elapsedRealtime is monotonic, so a change of the wall clock neither blocks nor releases
        // clicks.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < SINGLE_CLICK_WINDOW_MILLIS) {
            return
        }
        // Only accepted clicks move the window; dropped taps do not extend it. For example, taps
        // at 0, 500 and 700 ms pass at 0 and 700.
        lastClickTime = now
        onSingleClick(view)
    }

    companion object {
        private const val SINGLE_CLICK_WINDOW_MILLIS = 600L
    }
}
