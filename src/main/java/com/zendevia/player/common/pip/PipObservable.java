package com.zendevia.player.common.pip;

import kotlinx.coroutines.flow.d0_2;

/**
 * Exposes picture-in-picture permission and mode as Boolean state flows.
 */
public interface PipObservable {

    d0_2<Boolean> isPipAllowedStateFlow();

    d0_2<Boolean> isInPipModeStateFlow();

    String getEmbedInstanceId();

    /**
     * Checks PiP mode for a given player instance ID.
     */
    boolean isInPipMode(String activityPlayerInstanceId);
}
