package com.zendevia.player.player.observable

/**
 * Tells whether the current playable was started by auto-play.
 */
interface PlayerAutoPlayObservable {
    /**
     * False when no playable is loaded.
     */
    val isAutoPlay: Boolean
}
