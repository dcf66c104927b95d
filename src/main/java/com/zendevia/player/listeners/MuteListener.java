package com.zendevia.player.listeners;

/**
 * Receives player mute state changes as a single flag.
 */
public interface MuteListener {

    /**
     * Called when the player's mute state has been changed.
     * @param isMuted flag indicating if player is muted or not
     */
    void onMuteChanged(boolean isMuted);

}
