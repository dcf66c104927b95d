/*
 * Callback that receives a PlayerState together with the Playable element it concerns.
 */
package com.zendevia.player.listeners;

import com.zendevia.player.common.Playable;
import com.zendevia.player.common.PlayerState;

public interface StateListener {

    void onPlayerEvent(PlayerState playerState, Playable playingElement);
}
