package com.zendevia.storage.internal

import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.KeyValueStorage

/**
 * Keeps the start of the current window in storage, so the window runs on across app restarts.
 */
internal class CacheWindowManagerImpl(
    private val keyValueStorage: KeyValueStorage,
    private val windowSize: Long,
) : CacheWindowManager {

    override fun isCacheWindowExpired(): Boolean {
        val now = System.currentTimeMillis()
        // A value that does not parse as a number counts as no window.
        val windowStart = keyValueStorage.getString(CACHE_WINDOW_START_KEY)?.toLongOrNull()
        if (windowStart == null) {
            // Nothing cached before this window, so there is nothing stale yet.
            startWindow(now)
            return false
        }
        // Milliseconds. Example: windowSize 3600000 and start 1000 run out at now 3601000. A clock
        // set back gives a negative gap and counts as not run out.
        if (now - windowStart < windowSize) {
            return false
        }
        startWindow(now)
        return true
    }

    private fun startWindow(now: Long) {
        keyValueStorage.setValue(CACHE_WINDOW_START_KEY, now.toString())
    }

    companion object {
        private const val CACHE_WINDOW_START_KEY = "cache_window_start"
    }
}
