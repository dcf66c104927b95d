package com.zendevia.videofeed

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.utility.getApplicationInfoCompat

/**
 * A RecyclerView that can force a layout pass after requestLayout,
 * controlled by the application's manifest meta-data
 */
internal open class FireworkRecyclerView(
    context: Context,
    attr: AttributeSet?
) : RecyclerView(context, attr) {

    /**
     * Read once at construction; afterwards it doubles as the guard that stops requestLayout from
     * posting a second forced pass before the first has run.
     */
    private var requestedLayoutEnable: Boolean = getRequestedLayoutEnable()

    /**
     * A missing key, a null metaData bundle or a non-Boolean value all count as disabled only if
     * the cast succeeds; a value of another type makes the cast throw.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getRequestedLayoutEnable(): Boolean =
        context
            .applicationContext
            .getApplicationInfoCompat(PackageManager.GET_META_DATA)
            .metaData
            ?.get("Firework:RecyclerViewRequestLayoutEnable") as Boolean?
            ?: false

    private fun getXOffsetFromCenter(view: View): Int {
        val x = width / 2
        // Positive when the view's center lies right of the list's center. Example: width 1000,
        // view.x 700, view.width 200 gives 800 - 500 = 300.
        return (view.x + view.width / 2 - x).toInt()
    }

    private fun getYOffsetFromCenter(view: View): Int {
        val y = height / 2
        return (view.y + view.height / 2 - y).toInt()
    }

    /**
     * @suppress
     */
    @SuppressLint("WrongCall")
    override fun requestLayout() {
        super.requestLayout()
        // Runs a layout pass on the next frame; the flag blocks re-posting until it has run
        if (requestedLayoutEnable) {
            // Cleared before posting so requestLayout calls made by the forced layout below do not
            // queue another pass.
            requestedLayoutEnable = false
            post {
                // Calls layout and onLayout directly with the current bounds so the children are
                // placed even if the normal traversal skips this view.
                layout(left, top, right, bottom)
                onLayout(false, left, top, right, bottom)
                requestedLayoutEnable = true
            }
        }
    }

    /**
     * Smoothly scrolls so that the given view ends up in the center of the RecyclerView
     * @param   view A view to scroll into view and center in the RecyclerView
     */
    fun smoothScrollToViewToCenter(view: View) {
        layoutManager?.let { layoutManager ->
            if (layoutManager is GridLayoutManager) {
                // A grid can scroll on either axis, so both offsets are applied.
                smoothScrollBy(getXOffsetFromCenter(view), getYOffsetFromCenter(view))
            } else if (layoutManager is LinearLayoutManager) {
                // The grid check comes first because GridLayoutManager is a LinearLayoutManager;
                // here only the orientation axis scrolls.
                if (layoutManager.orientation == HORIZONTAL) {
                    smoothScrollBy(getXOffsetFromCenter(view), 0)
                } else {
                    smoothScrollBy(0, getYOffsetFromCenter(view))
                }
            }
        }
    }
}
