package com.zendevia.player.player.controller

import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.commander.PlayerPlaybackCommander

/**
 * Combines playback commands with player state observation in one contract.
 */
interface PlayerPlaybackController : PlayerPlaybackCommander {
    /**
     * Listeners get each PlayerState together with the playable it belongs to.
     */
    fun addPlayerStateListener(stateListener: StateListener)
}
