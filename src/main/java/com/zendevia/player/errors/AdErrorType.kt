package com.zendevia.player.errors

/**
 * Whether an ad failed while loading or while playing.
 */
enum class AdErrorType {
    /**
     * Set by the stage the ad had reached when it failed.
     */
    LOAD,
    PLAY,
}
