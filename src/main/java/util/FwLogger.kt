package util

import android.util.Log

/**
 * The React Native bridge's debug log. Messages are built only when debug logging is on for the tag.
 */
object FwLogger {
    private const val TAG = "FWBridge"

    fun log(message: () -> String) {
        // Log.isLoggable returns false for DEBUG unless the tag's level has been lowered.
        if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, message())
    }
}
