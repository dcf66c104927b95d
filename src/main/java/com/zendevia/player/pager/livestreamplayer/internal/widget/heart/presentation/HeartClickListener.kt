package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

/**
 * Told when the viewer taps the heart.
 */
fun interface HeartClickListener {
    /**
     * Carries no count or position; each call is one tap.
     */
    fun onClick()
}
