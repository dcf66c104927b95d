/*
 * Declares the loader contract: invalidating the disk cache when needed, and loading an image from
 * a URL into an ImageView.
 */
package com.zendevia.imageloader

import android.widget.ImageView

/**
 * Interface to define image loader
 *
 */
interface FwImageLoader {
    fun invalidateDiskCacheIfNeeded()
    fun load(
        url: String,
        imageView: ImageView,
        option: FwImageLoaderOption = FwImageLoaderOption(),
        transformers: List<FwImageLoaderTransformer> = emptyList(),
        listener: FwImageLoaderListener? = null
    )
}
