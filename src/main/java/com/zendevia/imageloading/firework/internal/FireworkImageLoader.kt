/*
 * Turns one ImageLoader request into one FwImageLoader load. Resizing is added before rounding, so
 * rounding sees the resized bitmap. The callbacks are wrapped so that onComplete follows either
 * outcome.
 */
package com.zendevia.imageloading.firework.internal

import android.graphics.Bitmap
import android.widget.ImageView
import com.zendevia.imageloader.FwImageLoader
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.FwRoundedCorner
import com.zendevia.imageloader.transformers.FwImageLoaderRoundedCornerTransformer
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.RoundedCorner

/**
 * The SDK's [ImageLoader] on its own [FwImageLoader]: the size, circle and corner arguments become
 * transformers, the callbacks a listener.
 */
internal class FireworkImageLoader(private val fwImageLoader: FwImageLoader) : ImageLoader {

    override fun load(
        url: String,
        view: ImageView,
        width: Int,
        height: Int,
        rounded: Boolean,
        corner: RoundedCorner?,
        cornerRadius: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        onComplete: () -> Unit
    ) {
        val transformers = mutableListOf<FwImageLoaderTransformer>()
        // Resizes only when both sizes are positive; a 0 or a negative value keeps the loaded
        // size.
        if (width > 0 && height > 0) {
            transformers += FwImageLoaderTransformer { bitmap, _ -> Bitmap.createScaledBitmap(bitmap, width, height, true) }
        }
        // A circle is a rounding of all corners by half the shorter side.
        if (rounded) {
            // The radius is read from each bitmap when it is transformed, after any resize; e.g. a
            // 200x100 bitmap gives a radius of 50.
            transformers += FwImageLoaderTransformer { bitmap, option ->
                FwImageLoaderRoundedCornerTransformer(minOf(bitmap.width, bitmap.height) / 2f).transform(bitmap, option)
            }
        } else if (corner != null) {
            // corner only turns the rounding on, and the radius comes from cornerRadius; when
            // rounded is true, corner is not used.
            transformers += FwImageLoaderRoundedCornerTransformer(cornerRadius.toFloat())
        }
        // The option carries the corner choice that the rounding transformers receive: a default
        // FwRoundedCorner for a circle, otherwise corner, which may be null.
        fwImageLoader.load(
            url = url,
            imageView = view,
            option = FwImageLoaderOption(fwRoundedCorner = if (rounded) FwRoundedCorner() else corner),
            transformers = transformers,
            listener = object : FwImageLoaderListener {
                override fun onSuccess() {
                    // onComplete runs after onSuccess here, and after onError below.
                    onSuccess.invoke()
                    onComplete.invoke()
                }

                override fun onError(e: Exception) {
                    // The Exception is not passed on, because onError takes no arguments.
                    onError.invoke()
                    onComplete.invoke()
                }
            },
        )
    }

    override fun invalidateDiskCacheIfNeeded() {
        fwImageLoader.invalidateDiskCacheIfNeeded()
    }
}
