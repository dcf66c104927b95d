package com.zendevia.player.listeners;

import androidx.annotation.Nullable;

import com.zendevia.player.common.Playable;
import com.zendevia.player.errors.PlayerError;

/**
 * Receives playback failures of the player.
 */
public interface ErrorListener {

    /**
     * Called when playback failed.
     * @param error what failed
     * @param playable the element being played, null when none was prepared
     */
    void onError(PlayerError error, @Nullable Playable playable);
}
