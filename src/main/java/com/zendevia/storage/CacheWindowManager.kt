package com.zendevia.storage

/**
 * Decides when a cache is stale: a window starts the first time it is asked and a new one starts
 * each time the old one has run out.
 */
interface CacheWindowManager {
    /**
     * True once the current window has run out; the next window then starts from now, so the
     * following calls return false until it runs out too.
     */
    fun isCacheWindowExpired(): Boolean
}
