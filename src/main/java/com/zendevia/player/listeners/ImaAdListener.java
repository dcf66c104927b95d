package com.zendevia.player.listeners;

import com.zendevia.player.common.ImaAdEvent;

/**
 * Receives the ad events of an ads-supported player.
 */
public interface ImaAdListener {

    /**
     * Called with each ad event of the player it was passed to.
     */
    void onImaAdEvent(ImaAdEvent event);
}
