/*
 * Wraps an FwVideoFeedView as a child view, forwards the controller calls to it, and ties its
 * teardown to a supplied lifecycle. Callers use init to pass options and a lifecycle: init
 * configures the child, then registers an observer whose onDestroy destroys the child. Refresh and
 * the listener setters pass straight through to the child.
 */
package com.zendevia.videofeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zendevia.error.FwErrorListener
import com.zendevia.viewoptions.ViewOptions

/**
 * This provides a lifecycle-aware view holder that hosts the FwVideoFeedView.
 * It adheres to the same implementation interface and includes the FwVideoFeedView as a child view.
 * The hosted view is destroyed when the given lifecycle is destroyed.
 */
internal class FwLifecycleAwareVideoFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), VideoFeedController {

    /**
     * Built with this view's context and attributes and added at construction, so it is already in
     * the hierarchy before init runs.
     */
    private val fwVideoFeedView: FwVideoFeedView = FwVideoFeedView(context, attrs).also { addView(it) }

    /**
     * options may be null and are passed unchanged to the child. Each call registers another
     * observer, so repeated calls lead to repeated destroy calls.
     */
    fun init(options: ViewOptions? = null, lifecycle: Lifecycle) {
        fwVideoFeedView.init(options)
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    super.onCreate(owner)
                }
                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)
                }
                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                }
                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                }
                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                }
                override fun onDestroy(owner: LifecycleOwner) {
                    // Runs when the lifecycle is destroyed. The other callbacks only defer to the
                    // defaults.
                    fwVideoFeedView.destroy()
                    super.onDestroy(owner)
                }
            },
        )
    }

    override fun refresh() {
        fwVideoFeedView.refresh()
    }

    override fun setOnErrorListener(listener: FwErrorListener) {
        fwVideoFeedView.setOnErrorListener(listener)
    }

    override fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener) {
        fwVideoFeedView.setOnFeedItemClickListener(feedItemClickListener)
    }

    override fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener) {
        fwVideoFeedView.setOnFeedViewStateListener(feedViewStateListener)
    }
}
