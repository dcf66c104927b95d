package com.zendevia.imageloader.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * The memory cache in front of the disk cache: an image read from disk or newly downloaded is kept
 * in both.
 */
internal class TieredImageCache(
    private val memoryCache: MemoryLruCache,
    private val diskCache: DiskCache,
) {

    fun getFromMemory(key: String): Bitmap? = memoryCache.get(key)

    /**
     * A disk hit that fails to decode gives null, and the caller then downloads again.
     */
    fun getFromDisk(key: String): Bitmap? =
        diskCache.get(key)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.also { memoryCache.put(key, it) }

    /**
     * Returns the decoded image, or null when [bytes] are not an image; then nothing is kept.
     */
    fun put(key: String, bytes: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.also {
            // Bytes are written only once they decode, so the disk cache holds images only.
            diskCache.put(key, bytes)
            memoryCache.put(key, it)
        }

    fun clearDisk() {
        diskCache.clear()
    }
}
