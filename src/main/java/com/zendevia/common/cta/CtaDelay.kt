/*
 * Converts a call-to-action delay into milliseconds; the delay is either seconds or a fraction of
 * the video's length. Out-of-range values fall back to fixed defaults.
 */
package com.zendevia.common.cta

import java.util.concurrent.TimeUnit

class CtaDelay(
    private val delayValue: Float,
    private val delayUnit: CtaDelayUnit,
) {
    fun getDelayInMillis(videoDurationMilliseconds: Long?): Long {
        // With no known video duration, both units yield 0 ms, even a seconds-based delay.
        return if (videoDurationMilliseconds == null) {
            0L
        } else {
            when (delayUnit) {
                CtaDelayUnit.SECONDS -> {
                    // The fraction is kept, so 2.9 seconds becomes 2900 ms.
                    val delayMilliseconds = (delayValue * TimeUnit.SECONDS.toMillis(1)).toLong()
                    // The allowed range is 0 to 10,000 ms inclusive, so 12.5 seconds (12500 ms)
                    // falls back to 3000 ms.
                    val isInAllowedRange = MIN_MILLISECONDS_RANGE <= delayMilliseconds && delayMilliseconds <= MAX_MILLISECONDS_RANGE
                    if (!isInAllowedRange) TimeUnit.SECONDS.toMillis(DEFAULT_DELAY_SECONDS.toLong()) else delayMilliseconds
                }
                CtaDelayUnit.PERCENTAGE -> {
                    // The fraction must lie in [0, 1). For a 60,000 ms video, 0.5 gives 30,000 ms,
                    // while 1.0 falls back to 0.2 and gives 12,000 ms.
                    val percentageInRange = if (delayValue.toDouble() >= 0.0 && delayValue.toDouble() < 1.0) {
                        delayValue
                    } else {
                        DEFAULT_DELAY_PERCENTAGE
                    }
                    (videoDurationMilliseconds * percentageInRange).toLong()
                }
            }
        }
    }

    fun isConstant(): Boolean {
        return delayUnit == CtaDelayUnit.SECONDS
    }

    fun isPercentage(): Boolean {
        return delayUnit == CtaDelayUnit.PERCENTAGE
    }

    companion object {
        const val DEFAULT_DELAY_SECONDS = 3.0f
        const val DEFAULT_DELAY_PERCENTAGE = 0.2f
        const val DEFAULT_HIGHLIGHT_DELAY_SECONDS = 2.0f
        private const val MAX_MILLISECONDS_RANGE = 10_000L
        private const val MIN_MILLISECONDS_RANGE = 0L
    }
}
