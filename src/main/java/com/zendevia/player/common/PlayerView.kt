/*
 * A contract for a player view: prepare a Playable, optionally with autoplay, then control, stop
 * or release playback.
 */
package com.zendevia.player.common

interface PlayerView {
    fun prepareVideo(playable: Playable, autoPlay: Boolean = false)
    fun start()
    fun pause()
    fun releasePlayer()
    fun stopPlayer()
    fun resume()
    fun seekToZero()
    fun reportVisibilityToCta(isVisible: Boolean)
}
