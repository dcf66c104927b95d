/*
 * Lets progress listeners subscribe to the player's position reports.
 */
package com.zendevia.player.player.observable

import com.zendevia.player.listeners.ProgressListener

interface PlayerProgressObservable {
    fun addProgressListener(progressListener: ProgressListener)
}
