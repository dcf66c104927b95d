package com.zendevia.imageloader.internal

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * Downloaded image files by URL, in a folder of the app's cache directory; they stay until [clear].
 */
internal class DiskCache(context: Context) {

    private val directory = File(context.cacheDir, DIRECTORY_NAME)

    /**
     * Null on a miss; otherwise the whole file is read into memory.
     */
    fun get(key: String): ByteArray? = file(key).takeIf { it.exists() }?.readBytes()

    fun put(key: String, bytes: ByteArray) {
        // Created on every write, since clear deletes the folder itself.
        directory.mkdirs()
        file(key).writeBytes(bytes)
    }

    fun clear() {
        // Deletes the folder too; the next put creates it again.
        directory.deleteRecursively()
    }

    /**
     * The URL becomes a name-based UUID, so any URL gives a valid file name.
     */
    private fun file(key: String) = File(directory, UUID.nameUUIDFromBytes(key.toByteArray()).toString())

    companion object {
        private const val DIRECTORY_NAME = "fw_image_cache"
    }
}
