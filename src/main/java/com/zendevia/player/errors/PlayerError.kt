package com.zendevia.player.errors

/**
 * A playback failure of the player, with the message of its cause.
 */
data class PlayerError(val message: String?)
