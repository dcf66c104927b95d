/*
 * Reports one impression for a single View once its visible height reaches
 * impressionVisibilityPercentage of its height. The check runs after each impressionMillis wait
 * through the ImpressionTimer. init stores the view and listener and starts polling. Each firing
 * either notifies the listener and stops, or schedules another wait. destroy cancels the pending
 * wait and drops both references.
 */
package com.zendevia.uikit.util.impressions

import android.graphics.Rect
import android.view.View

internal class ViewImpressionsTracker(
    private val impressionVisibilityPercentage: Int,
    private val impressionMillis: Long,
    private val impressionTimer: ImpressionTimer
) {

    private var view: View? = null
    private var onImpressionListener: ImpressionsListener? = null

    private fun isVisibleAboveThreshold(view: View): Boolean {
        val visibilityThreshold = impressionVisibilityPercentage.toDouble() / 100
        val visibleRect = Rect()
        val isShown = view.getGlobalVisibleRect(visibleRect)
        if (!isShown) {
            return false
        }
        // Only height is compared, so a 200px view at 50 needs 100px visible vertically.
        return visibleRect.height() >= view.height * visibilityThreshold
    }

    private fun scheduleImpressionsCheck() {
        // Does nothing before init or after destroy, because the view is null then.
        view?.let { view ->
            impressionTimer.startRecord(impressionMillis) {
                if (isVisibleAboveThreshold(view)) {
                    onImpressionListener?.onImpressionReceived()
                } else {
                    // Polling continues until the view is visible enough or destroy cancels the
                    // timer.
                    scheduleImpressionsCheck()
                }
            }
        }
    }

    fun destroy() {
        impressionTimer.cancelRecord()
        onImpressionListener = null
        view = null
    }

    fun init(
        view: View,
        impressionsListener: ImpressionsListener
    ) {
        this.view = view
        this.onImpressionListener = impressionsListener
        scheduleImpressionsCheck()
    }

    fun interface ImpressionsListener {

        fun onImpressionReceived()
    }
}
