/*
 * Playback commands; prepare takes a playable and defaults to not auto-playing.
 */
package com.zendevia.player.player.commander

import com.zendevia.player.common.Playable

interface PlayerPlaybackCommander {
    fun prepare(playable: Playable, autoPlay: Boolean = false)
    fun play()
    fun pause()
    fun playPause()
    fun stop()
    fun resume()
    fun release()
}
