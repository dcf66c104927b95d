/*
 * A closed set of player states, so a when over them needs no else branch.
 */
package com.zendevia.player.common

sealed interface PlayerState {

    object Idle : PlayerState
    object Buffering : PlayerState
    object Ready : PlayerState
    data class Ended(val repeatMode: RepeatMode) : PlayerState
    data class Playing(val isPlaying: Boolean) : PlayerState
}
