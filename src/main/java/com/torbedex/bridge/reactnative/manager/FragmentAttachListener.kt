/*
 * Defers committing a story-block fragment until its container view is attached to a window, then
 * replaces whatever fragment is in the container with id reactNativeViewId, tagged with that id as
 * text. The isAdded check stops repeated attach callbacks from committing the same fragment twice,
 * and detaching does nothing.
 */
package com.torbedex.bridge.reactnative.manager

import android.view.View
import androidx.fragment.app.FragmentActivity
import storyblock.StoryBlockFragment
import util.FwLogger

class FragmentAttachListener(
    private val fragment: StoryBlockFragment,
    private val activity: FragmentActivity,
    private val reactNativeViewId: Int
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        FwLogger.log(DoOnAttachLog)
        if (!fragment.isAdded) {
            activity.supportFragmentManager
                .beginTransaction()
                .replace(reactNativeViewId, fragment, reactNativeViewId.toString())
                .commit()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
