package com.zendevia.player.lifecycle

/**
 * Receives every [PlayerEvent] of the player it is registered with.
 */
interface PlaybackEventObserver {
    /**
     * Gets every event, so it must ignore the kinds it does not handle.
     */
    fun onPlayerEvent(playerEvent: PlayerEvent)
}
