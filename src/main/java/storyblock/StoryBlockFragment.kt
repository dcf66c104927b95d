/*
 * Hosts a FwStoryBlockView in a plain FrameLayout and configures it from the props passed to
 * create. The view is built in onCreateView, wired and initialized in onViewCreated, and dropped
 * in onDestroyView. play, pause and toggleFullScreen do nothing outside that span. The load and
 * fullscreen callbacks are read when the view's events fire, so they can be set before or after
 * the view exists.
 */
package storyblock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zendevia.storyblock.FeedLoadState
import com.zendevia.storyblock.FwStoryBlockView
import model.VideoFeedPropsModel

/**
 * Hosts a [FwStoryBlockView] for the FWStoryBlock view, configured from its props.
 */
class StoryBlockFragment : Fragment() {
    private var storyBlockView: FwStoryBlockView? = null
    private var feedLoadCallback: ((FeedLoadState) -> Unit)? = null
    private var fullScreenCallback: ((Boolean) -> Unit)? = null

    /**
     * False whenever there is no view.
     */
    val isFullScreen: Boolean
        get() = storyBlockView?.isFullscreen == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).also { root ->
            storyBlockView = FwStoryBlockView(requireContext()).also { root.addView(it, MATCH, MATCH) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Expects the arguments that create sets; a fragment made any other way throws here.
        val props = requireArguments().getSerializable(ARG_PROPS) as VideoFeedPropsModel
        requireNotNull(storyBlockView).apply {
            // These listeners look up the callback fields on each event, so a callback registered
            // later still receives the events that follow.
            setFeedLoadListener { state -> feedLoadCallback?.invoke(state) }
            setOnFullscreenStateChangeListener(object : FwStoryBlockView.OnFullscreenStateChangeListener {
                override fun onFullscreenStateChange(isFullscreen: Boolean) {
                    fullScreenCallback?.invoke(isFullscreen)
                }
            })
            // The view is tied to the view lifecycle, not the fragment's, and is given the root
            // FrameLayout as its container.
            init(childFragmentManager, viewLifecycleOwner.lifecycle, props.toViewOptions(), view as ViewGroup)
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no view from a destroyed hierarchy; the control methods
        // then become no-ops.
        storyBlockView = null
        super.onDestroyView()
    }

    fun play() {
        storyBlockView?.play()
    }

    fun pause() {
        storyBlockView?.pause()
    }

    fun toggleFullScreen() {
        storyBlockView?.toggleFullscreen()
    }

    fun onFeedLoadState(callback: (FeedLoadState) -> Unit) {
        feedLoadCallback = callback
    }

    fun onFullScreenChanged(callback: (Boolean) -> Unit) {
        fullScreenCallback = callback
    }

    companion object {
        private const val ARG_PROPS = "props"
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT

        fun create(props: VideoFeedPropsModel) = StoryBlockFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_PROPS, props) }
        }
    }
}
