package storyblock

import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext
import model.VideoFeedPropsModel

/**
 * The FWStoryBlock view: keeps the props JS sets and the story block fragment placed in its child view.
 */
class StoryBlockFrameLayout(context: ThemedReactContext) : FrameLayout(context) {
    var videoFeedPropsModel = VideoFeedPropsModel()
    var storyBlockFragment: StoryBlockFragment? = null

    /**
     * Forgets the fragment and the props once React Native drops the view.
     */
    fun clear() {
        // This only drops the references. Taking the fragment out of its manager is done by
        // StoryBlockFragmentManager.
        storyBlockFragment = null
        videoFeedPropsModel = VideoFeedPropsModel()
    }
}
