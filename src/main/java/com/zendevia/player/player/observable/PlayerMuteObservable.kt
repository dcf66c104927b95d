/*
 * Lets mute listeners subscribe to the player's mute changes.
 */
package com.zendevia.player.player.observable

import com.zendevia.player.listeners.MuteListener

interface PlayerMuteObservable {
    fun addOnMuteListener(muteListener: MuteListener)
}
