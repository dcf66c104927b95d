package com.zendevia.player.common.storyblock

import com.zendevia.player.player.Player

/**
 * Tells the players of a story block whether the story block is shown in full screen, and gives
 * the host's play and pause the player playing now.
 */
interface StoryBlockCommander {
    /**
     * Null until a player of the embed starts playing, and again after release.
     */
    val currentPlayer: Player?

    fun onStoryBlockFullScreenChanged(isFullScreen: Boolean)
}
