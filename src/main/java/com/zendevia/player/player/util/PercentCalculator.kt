package com.zendevia.player.player.util

import com.zendevia.player.common.Progress

/**
 * Utility object for calculating the percentage of progress.
 */
object PercentCalculator {

    /**
     * Calculates the percentage of progress based on the provided [Progress] object.
     * The progress is calculated as a percentage of the current value relative to the max value.
     *
     * @param progress the [Progress] object containing the current and max values.
     * @return the percentage of progress as an integer.
     */
    fun calculatePercentage(progress: Progress): Int {
        // Converts to float before dividing so integer division does not truncate: current 30, max
        // 120 gives 25. A max of zero yields infinity or NaN before conversion.
        val percent = progress.current.toFloat() / progress.max * 100
        // Truncates toward zero, so 99.9 becomes 99.
        return percent.toInt()
    }
}
