package util

import androidx.fragment.app.FragmentActivity
import storyblock.StoryBlockFragment

object StoryBlockFragmentManager {
    /**
     * Takes [fragment] out of [activity]'s fragments, if it is there.
     */
    fun removeFragment(activity: FragmentActivity?, fragment: StoryBlockFragment?) {
        if (activity == null || fragment == null || !fragment.isAdded) return
        // Allowing state loss lets removal happen after the activity has saved its state, where a
        // plain commit would throw.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
