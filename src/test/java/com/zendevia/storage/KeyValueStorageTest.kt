/*
 * Checks that a value stored through one KeyValueStorage is read by a new instance over the same
 * application context until it is cleared, and that the default is returned once the value is
 * missing. It also checks that a cache window manager reports expiry only once its stored start is
 * at least the window size old. Each newStorage call makes a separate instance, so whatever
 * carries over between instances was persisted.
 */
package com.zendevia.storage

import com.zendevia.logger.LoggerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyValueStorageTest {

    private fun newStorage(): KeyValueStorage =
        KeyValueStorageFactory.create(RuntimeEnvironment.getApplication(), LoggerFactory.INSTANCE.create())

    @Test
    fun `a stored value survives a new storage instance until it is cleared`() {
        newStorage().setValue("chat_username", "ana")

        val storage = newStorage()
        assertEquals("ana", storage.getString("chat_username"))
        // With a value stored, the default is ignored.
        assertEquals("ana", storage.getString("chat_username", "en"))

        storage.clearValue("chat_username")
        assertNull(newStorage().getString("chat_username"))
        // After clearing, the one-argument getter gives null and the two-argument getter gives its
        // default.
        assertEquals("en", newStorage().getString("chat_username", "en"))
    }

    @Test
    fun `the cache window expires when its size has passed, not before`() {
        val storage = newStorage()
        val cacheWindowManager = CacheWindowManagerFactory.create(storage, TEN_DAYS)
        assertFalse(cacheWindowManager.isCacheWindowExpired())

        // The window start is stored, so its age is set there instead of waiting ten days.
        storage.setValue("cache_window_start", (System.currentTimeMillis() - TEN_DAYS + 60_000).toString())
        // One minute short of ten days, so the window has not expired.
        assertFalse(cacheWindowManager.isCacheWindowExpired())
        storage.setValue("cache_window_start", (System.currentTimeMillis() - TEN_DAYS).toString())
        // A start exactly ten days old reads as expired to a newly created manager.
        assertTrue(CacheWindowManagerFactory.create(newStorage(), TEN_DAYS).isCacheWindowExpired())
        // The manager created earlier still reports not expired after the stored start changed.
        assertFalse(cacheWindowManager.isCacheWindowExpired())
    }

    private companion object {
        /**
         * Ten days in milliseconds: 10 * 24 * 3600 * 1000 = 864,000,000.
         */
        const val TEN_DAYS = 10 * 24 * 3600 * 1000L
    }
}
