/*
 * Builds the shared loader lazily. The first create call puts a memory cache and a disk cache into
 * a tiered cache and adds a resource loader. It stores these on a singleton object, together with
 * the cache window manager and a background worker.
 */
package com.zendevia.imageloader

import android.content.Context
import com.zendevia.imageloader.internal.ContextResourceLoader
import com.zendevia.imageloader.internal.DiskCache
import com.zendevia.imageloader.internal.ImageLoaderImpl
import com.zendevia.imageloader.internal.ImageLoaderSingleton
import com.zendevia.imageloader.internal.MemoryLruCache
import com.zendevia.imageloader.internal.TieredImageCache
import com.zendevia.imageloader.internal.worker.BackgroundImageWorker
import com.zendevia.storage.CacheWindowManager

/**
 * A factory used to return the [FwImageLoader] singleton
 *
 */
object FwImageLoaderFactory {

    fun create(context: Context, cacheWindowManager: CacheWindowManager): FwImageLoader {
        // Only the first call builds anything. Later calls ignore their context and
        // cacheWindowManager arguments and return the existing instance.
        if (ImageLoaderSingleton.imageLoader == null) {
            ImageLoaderSingleton.imageLoader = ImageLoaderImpl(
                TieredImageCache(MemoryLruCache(500), DiskCache(context)),
                ContextResourceLoader(context)
            )
            ImageLoaderSingleton.cacheWindowManager = cacheWindowManager
            ImageLoaderSingleton.backgroundWorker = BackgroundImageWorker()
        }

        // Callers get the singleton object itself, typed as FwImageLoader, not the ImageLoaderImpl
        // stored inside it.
        return ImageLoaderSingleton
    }
}
