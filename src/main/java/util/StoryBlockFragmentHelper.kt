package util

import androidx.activity.OnBackPressedCallback
import storyblock.StoryBlockFragment

object StoryBlockFragmentHelper {
    /**
     * On entering fullscreen: the next back press leaves fullscreen instead of the host's screen (or, once the story
     * block has left fullscreen by itself, goes on to the host).
     */
    fun handleFullScreen(fragment: StoryBlockFragment) {
        val activity = fragment.activity ?: return
        // The callback is bound to the view lifecycle, so it goes away when the view is destroyed.
        activity.onBackPressedDispatcher.addCallback(fragment.viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // It is removed first, so the re-dispatched onBackPressed below reaches the next
                // callback instead of this one.
                remove()
                if (fragment.isFullScreen) fragment.toggleFullScreen() else activity.onBackPressedDispatcher.onBackPressed()
            }
        })
    }
}
