package com.zendevia.imageloader.internal

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Decoded images by URL; past [maxEntries] the least recently used one is dropped.
 */
internal class MemoryLruCache(maxEntries: Int) {

    /**
     * With the default sizeOf the cache counts entries, not bytes.
     */
    private val cache = LruCache<String, Bitmap>(maxEntries)

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }
}
