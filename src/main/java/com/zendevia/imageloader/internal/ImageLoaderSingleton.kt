package com.zendevia.imageloader.internal

import android.widget.ImageView
import com.zendevia.imageloader.FwImageLoader
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.internal.worker.BackgroundImageWorker
import com.zendevia.storage.CacheWindowManager

/**
 * The one image loader of the process; its parts are set once by FwImageLoaderFactory, and loads
 * made before that are ignored.
 */
internal object ImageLoaderSingleton : FwImageLoader {

    /**
     * Set from outside; until the loader and the worker are set, loads do nothing.
     */
    var imageLoader: ImageLoaderImpl? = null
    var cacheWindowManager: CacheWindowManager? = null
    var backgroundWorker: BackgroundImageWorker? = null

    /**
     * The disk cache is emptied each time the cache window has run out.
     */
    override fun invalidateDiskCacheIfNeeded() {
        // With no cache window manager set, nothing is cleared.
        if (cacheWindowManager?.isCacheWindowExpired() == true) {
            imageLoader?.clearDiskCache()
        }
    }

    override fun load(
        url: String,
        imageView: ImageView,
        option: FwImageLoaderOption,
        transformers: List<FwImageLoaderTransformer>,
        listener: FwImageLoaderListener?
    ) {
        // With no worker, the load is dropped and the listener is never called.
        val backgroundWorker = backgroundWorker ?: return
        imageLoader?.load(url, imageView, option, transformers, listener, backgroundWorker)
    }
}
