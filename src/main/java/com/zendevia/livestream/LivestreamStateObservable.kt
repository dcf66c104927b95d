package com.zendevia.livestream

import com.zendevia.player.common.PlayerState

/**
 * Reports the states of a livestream engine.
 */
interface LivestreamStateObservable {
    /**
     * Adds a listener told of each state the engine enters: [PlayerState.Buffering] while it joins the channel,
     * [PlayerState.Playing] once it streams, [PlayerState.Idle] after it left the channel.
     */
    fun addLivestreamStateListener(listener: (PlayerState) -> Unit)
}
