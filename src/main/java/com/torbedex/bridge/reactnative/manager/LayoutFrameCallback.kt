package com.torbedex.bridge.reactnative.manager

import android.view.Choreographer
import android.view.View

/**
 * Re-lays out the view on every frame and stops for good once the view is detached.
 */
class LayoutFrameCallback(
    private val view: View,
    private val manager: FWStoryBlockManager
): Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {
        view.let {
            // Returning without reposting ends the loop; a view attached again later gets no more
            // layouts.
            if (!it.isAttachedToWindow) {
                return
            }

            manager.manuallyLayoutChildren(it)
            it.viewTreeObserver.dispatchOnGlobalLayout()
            // Reposting itself keeps the per-frame layout running while attached.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
}
