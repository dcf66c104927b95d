package com.zendevia.imageloader

import android.graphics.Bitmap

/**
 * Changes a loaded image before it is shown, e.g. rounds its corners
 *
 */
fun interface FwImageLoaderTransformer {
    /**
     * Returns the image to show in place of [bitmap]; [fwImageLoaderOption] is the option of the
     * load.
     */
    fun transform(bitmap: Bitmap, fwImageLoaderOption: FwImageLoaderOption): Bitmap
}
