/*
 * Declares a single init call taking a source ID and a Player.
 */
package com.zendevia.player.common.widget.playpause;

import com.zendevia.player.player.Player;

public interface PlayPauseController {
    void init(String sourceId, Player player);
}
