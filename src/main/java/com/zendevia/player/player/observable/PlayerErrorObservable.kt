/*
 * Lets error listeners subscribe to the player's playback failures.
 */
package com.zendevia.player.player.observable

import com.zendevia.player.listeners.ErrorListener

interface PlayerErrorObservable {
    fun addErrorListener(errorListener: ErrorListener)
}
