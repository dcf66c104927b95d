/*
 * Declares Pip state as two Boolean StateFlows, plus an embed instance ID and a per-instance Pip
 * check.
 */
package com.zendevia.player.common.pip;

import kotlinx.coroutines.flow.StateFlow;

public interface PipObservable {

    StateFlow<Boolean> isPipAllowedStateFlow();

    StateFlow<Boolean> isInPipModeStateFlow();

    String getEmbedInstanceId();

    boolean isInPipMode(String activityPlayerInstanceId);
}
