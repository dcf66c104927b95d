package com.zendevia.player.common

/**
 * Playback position, buffered position and duration of the current playable, in milliseconds.
 */
data class Progress(
    val current: Long,
    val buffer: Long,
    val max: Long,
)
