package com.zendevia.player.common.storyblock

/**
 * Tells the players of a story block whether the story block is shown in full screen.
 */
interface StoryBlockCommander {
    fun onStoryBlockFullScreenChanged(isFullScreen: Boolean)
}
