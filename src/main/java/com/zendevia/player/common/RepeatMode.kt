package com.zendevia.player.common

/**
 * Whether the player starts the playable again when it ends.
 */
enum class RepeatMode {
    /**
     * NONE stops at the end; ONE plays the same playable again.
     */
    NONE,
    ONE,
}
