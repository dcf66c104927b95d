package com.zendevia.cta.internal

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorInt
import androidx.core.animation.doOnEnd
import com.zendevia.common.cta.CtaDelay

/**
 * Brings the CTA button in: after [ctaDelay] it fades in with [initialColor], then after
 * [ctaHighlightDelay] its colour turns to [highlightColor]. The values go to the callbacks, which
 * the button sets.
 */
internal class CtaAnimationManager(
    private val ctaDelay: CtaDelay,
    private val ctaHighlightDelay: CtaDelay,
    @ColorInt private val initialColor: Int,
    @ColorInt private val highlightColor: Int,
) {
    var onViewVisible: () -> Unit = {}
    var onAnimatedValueChanged: (Float) -> Unit = {}
    var onAnimatedValueChangedColor: (Int) -> Unit = {}
    var onAnimationsDone: () -> Unit = {}

    /**
     * Delays, animators and callbacks all run on the main thread, which ValueAnimator needs as a
     * Looper thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A delay given as a percentage is that part of [videoDurationMillis]. Starting again drops a
     * delay still running.
     */
    fun start(videoDurationMillis: Long) {
        // Drops both a pending entry delay and a pending highlight; an animator already running is
        // not cancelled.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            onViewVisible()
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = FADE_IN_DURATION_MILLIS
                addUpdateListener { onAnimatedValueChanged(it.animatedValue as Float) }
                // The highlight delay counts from the end of the fade-in. For example, with a 2 s
                // entry delay and a 3 s highlight delay, the colour change starts 5.3 s after
                // start and ends at 5.6 s.
                doOnEnd { highlight(videoDurationMillis) }
                start()
            }
        }, ctaDelay.getDelayInMillis(videoDurationMillis))
    }

    private fun highlight(videoDurationMillis: Long) {
        handler.postDelayed({
            ValueAnimator.ofArgb(initialColor, highlightColor).apply {
                duration = HIGHLIGHT_DURATION_MILLIS
                addUpdateListener { onAnimatedValueChangedColor(it.animatedValue as Int) }
                doOnEnd { onAnimationsDone() }
                start()
            }
        }, ctaHighlightDelay.getDelayInMillis(videoDurationMillis))
    }

    companion object {
        /**
         * Both the fade-in and the colour change last 300 ms.
         */
        private const val FADE_IN_DURATION_MILLIS = 300L
        private const val HIGHLIGHT_DURATION_MILLIS = 300L
    }
}
