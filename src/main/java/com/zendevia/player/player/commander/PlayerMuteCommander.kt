/*
 * Mute commands, where toggling follows from the current mute state.
 */
package com.zendevia.player.player.commander

interface PlayerMuteCommander {
    fun isMuted(): Boolean
    fun mute()
    fun unmute()
    fun toggleMute() {
        if (isMuted()) unmute()
        else mute()
    }
}
