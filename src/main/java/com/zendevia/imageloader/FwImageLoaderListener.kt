package com.zendevia.imageloader

/**
 * Told how a load of [FwImageLoader] ended
 *
 */
interface FwImageLoaderListener {
    /**
     * The image is shown in the view.
     */
    fun onSuccess()

    /**
     * The image could not be loaded; the error placeholder, if any, is shown.
     */
    fun onError(e: Exception)
}
