/*
 * Runs one step of a per-frame layout loop: while the view is attached it forces the manager's
 * manual layout, fires global-layout listeners, then posts itself for the next frame.
 */
package com.torbedex.bridge.reactnative.manager

import android.view.Choreographer
import android.view.View

class LayoutFrameCallback(
    private val view: View,
    private val manager: FWStoryBlockManager
): Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {
        if (!view.isAttachedToWindow) {
            return
        }

        manager.manuallyLayoutChildren(view)
        view.viewTreeObserver.dispatchOnGlobalLayout()
        Choreographer.getInstance().postFrameCallback(this)
    }
}
