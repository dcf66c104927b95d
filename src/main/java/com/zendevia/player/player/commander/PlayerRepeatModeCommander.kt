package com.zendevia.player.player.commander

import com.zendevia.player.common.RepeatMode

/**
 * Command for what the player does when the playable ends.
 */
interface PlayerRepeatModeCommander {
    /**
     * With RepeatMode.ONE the playable starts again instead of ending.
     */
    fun setRepeatMode(repeatMode: RepeatMode)
}
