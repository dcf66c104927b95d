/*
 * Builds a CacheWindowManager backed by the given key-value storage and window size.
 */
package com.zendevia.storage

import com.zendevia.storage.internal.CacheWindowManagerImpl

object CacheWindowManagerFactory {

    fun create(keyValueStorage: KeyValueStorage, windowSize: Long): CacheWindowManager =
        CacheWindowManagerImpl(keyValueStorage, windowSize)
}
