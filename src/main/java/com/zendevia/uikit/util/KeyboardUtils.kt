package com.zendevia.uikit.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard of one activity shows or hides, judged from how much of the content
 * view the visible window frame leaves uncovered.
 */
class KeyboardUtils {
    private var contentView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun observerKeyboardStateChanges(activity: Activity, onKeyboardVisibilityChanged: (Boolean) -> Unit) {
        // Only one activity is watched at a time; a new call removes the previous listener first.
        destroy()
        val view = activity.findViewById<View>(android.R.id.content)
        // Null, so the first layout always reports a state.
        var wasVisible: Boolean? = null
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            view.getWindowVisibleDisplayFrame(frame)
            // Example: root height 2400 and frame bottom 1500 hide 900 pixels, more than 2400 / 6
            // = 400, so the keyboard counts as shown.
            val hiddenHeight = view.rootView.height - frame.bottom
            // More than a sixth of the screen covered is taken as the keyboard, not a system bar.
            val isVisible = hiddenHeight > view.rootView.height / KEYBOARD_MIN_SCREEN_FRACTION
            // Only changes are reported, not every layout pass.
            if (isVisible != wasVisible) {
                wasVisible = isVisible
                onKeyboardVisibilityChanged(isVisible)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        contentView = view
        layoutListener = listener
    }

    fun destroy() {
        layoutListener?.let { contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        contentView = null
        layoutListener = null
    }

    private companion object {
        const val KEYBOARD_MIN_SCREEN_FRACTION = 6
    }
}
