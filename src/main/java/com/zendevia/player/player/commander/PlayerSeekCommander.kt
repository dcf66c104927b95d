package com.zendevia.player.player.commander

/**
 * Command for moving the playback position of the current playable.
 */
interface PlayerSeekCommander {
    /**
     * timeMs is the position from the start of the playable, in milliseconds.
     */
    fun seekTo(timeMs: Long)
}
