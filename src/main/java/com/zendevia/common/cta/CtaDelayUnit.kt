package com.zendevia.common.cta

/**
 * Unit of a [CtaDelay] value: seconds, or a fraction of the video duration.
 */
enum class CtaDelayUnit {
    /**
     * The delay value is a number of seconds.
     */
    SECONDS,
    /**
     * The delay value is scaled by the video duration, so the same value waits longer on a longer
     * video.
     */
    PERCENTAGE
}
