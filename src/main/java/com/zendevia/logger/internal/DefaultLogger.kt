/*
 * Each level calls the android.util.Log method of the same letter, all under TAG, and w passes its
 * cause on so logcat can print the stack trace.
 */
package com.zendevia.logger.internal

import android.util.Log
import com.zendevia.logger.Logger

/**
 * Writes every message to logcat under one tag.
 */
internal class DefaultLogger : Logger {

    override fun d(msg: String) {
        Log.d(TAG, msg)
    }

    override fun i(msg: String) {
        Log.i(TAG, msg)
    }

    override fun w(msg: String, throwable: Throwable?) {
        Log.w(TAG, msg, throwable)
    }

    override fun e(msg: String) {
        Log.e(TAG, msg)
    }

    companion object {
        private const val TAG = "TorbeDex"
    }
}
