/*
 * Runs one delayed callback on the main thread. startRecord cancels whatever is pending, then
 * launches a coroutine that waits impressionMillis and calls the listener, and cancelRecord drops
 * the pending wait. Because each start first cancels every child of the scope, at most one
 * callback is pending per timer instance.
 */
package com.zendevia.uikit.util.impressions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ImpressionTimer {

    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var notifyImpressionsJob: Job? = null

    private var listener: Listener? = null

    fun cancelRecord() {
        listener = null
        notifyImpressionsJob?.cancel()
        // Cancels every coroutine launched in uiScope, not only the tracked job; the SupervisorJob
        // itself stays active, so later launches still work.
        uiScope.coroutineContext.cancelChildren()
    }

    fun startRecord(impressionMillis: Long, listener: Listener) {
        cancelRecord()
        this.listener = listener
        notifyImpressionsJob = uiScope.launch {
            delay(impressionMillis)
            // Runs on Dispatchers.Main, so listeners may touch views directly.
            if (notifyImpressionsJob?.isActive == true) listener.onReachedTime()
        }
    }

    fun interface Listener {

        fun onReachedTime()
    }
}
