package com.zendevia.player.listeners;

import com.zendevia.player.common.Progress;

/**
 * Receives the playback position of the player while it plays.
 */
public interface ProgressListener {

    /**
     * Called on every progress tick of the player.
     * @param progress position, buffered position and duration in milliseconds
     */
    void onProgressChanged(Progress progress);
}
