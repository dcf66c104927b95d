package com.zendevia.imageloader.internal.worker

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs image reads and downloads off the main thread and hands their results back on it.
 */
internal class BackgroundImageWorker {

    /**
     * At most four loads run at once; further ones wait in the queue.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(THREAD_COUNT)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> execute(work: () -> T, onResult: (T) -> Unit) {
        executor.execute {
            // If work throws, onResult is never called, so callers return errors as values.
            val result = work()
            // onResult runs on the main thread, where views may be touched.
            mainHandler.post { onResult(result) }
        }
    }

    companion object {
        private const val THREAD_COUNT = 4
    }
}
