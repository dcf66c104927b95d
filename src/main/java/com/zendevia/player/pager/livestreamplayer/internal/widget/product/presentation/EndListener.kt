package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs [action] when an animation ends.
 */
internal class EndListener(private val action: () -> Unit) : AnimatorListenerAdapter() {
    /**
     * AnimatorListenerAdapter also calls this after a cancel, so action runs for cancelled
     * animations too.
     */
    override fun onAnimationEnd(animation: Animator) = action()
}

/**
 * Nothing to do once the highlighted product has slid in.
 */
internal object EndAction : () -> Unit {
    /**
     * A shared no-op for EndListener.
     */
    override fun invoke() = Unit
}
