package com.zendevia.imageloading

import android.widget.ImageView

/**
 * Image loader
 */
interface ImageLoader {

    /**
     * Loads image into view
     *
     * @param url image url
     * @param view [ImageView] image view
     * @param width width which image will take
     * @param height height which image will take
     * @param rounded if true then image will be loaded as circle
     * @param corner [RoundedCorner] rounded rectangle corner
     * @param cornerRadius image rectangle corner radius
     * @param onSuccess callback when image is available
     * @param onError callback when error occurred
     * @param onComplete callback when everything has been completed
     */
    fun load(
        url: String,
        view: ImageView,
        width: Int = 0,
        height: Int = 0,
        rounded: Boolean = false,
        corner: RoundedCorner? = null,
        cornerRadius: Int = 0,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {},
        onComplete: () -> Unit = {}
    )
    
    /**
     * Invalidate disk cache if is needed
     */
    fun invalidateDiskCacheIfNeeded()
}
