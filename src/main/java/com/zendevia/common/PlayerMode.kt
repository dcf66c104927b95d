package com.zendevia.common

/**
 * How the player fits the video: filling the whole screen or fitting inside it.
 */
enum class PlayerMode {
    /**
     * The video fills the whole screen.
     */
    FULL_BLEED_MODE,
    /**
     * The whole video stays inside the screen.
     */
    FIT_MODE
}
