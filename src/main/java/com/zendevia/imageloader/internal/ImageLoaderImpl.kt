/*
 * The view's tag holds the last URL asked for it and decides whether a background result is still
 * wanted. The background step returns either a Bitmap or the Exception it caught, so one
 * main-thread callback branches on the type.
 */
package com.zendevia.imageloader.internal

import android.graphics.Bitmap
import android.widget.ImageView
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.internal.worker.BackgroundImageWorker
import java.io.IOException
import java.net.URL

/**
 * Shows an image from the memory cache at once; otherwise shows the placeholder, reads the disk
 * cache or downloads the image in the background, and shows it unless the view has been given
 * another URL meanwhile.
 */
internal class ImageLoaderImpl(
    private val imageCache: TieredImageCache,
    private val resourceLoader: ContextResourceLoader,
) {

    fun load(
        url: String,
        imageView: ImageView,
        option: FwImageLoaderOption,
        transformers: List<FwImageLoaderTransformer>,
        listener: FwImageLoaderListener?,
        backgroundWorker: BackgroundImageWorker,
    ) {
        // Set before any early return, so a result that arrives later for an older URL sees a
        // different tag and is dropped. E.g. a view given A and then B discards A's result.
        imageView.tag = url
        if (option.centerCrop) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // A memory hit is shown at once, with no placeholder and no background work.
        imageCache.getFromMemory(url)?.let { bitmap ->
            show(bitmap, imageView, option, transformers, listener)
            return
        }
        option.placeHolderInt?.let { imageView.setImageDrawable(resourceLoader.getDrawable(it)) }
        backgroundWorker.execute(
            work = {
                try {
                    // Reads the disk first, then downloads. put returns null for bytes that do not
                    // decode, which becomes the IOException, and then nothing is cached.
                    imageCache.getFromDisk(url)
                        ?: imageCache.put(url, download(url))
                        ?: throw IOException("Not an image: $url")
                } catch (e: Exception) {
                    // Returned rather than thrown, so the pool thread still posts a result to the
                    // main thread.
                    e
                }
            },
            onResult = { result ->
                if (imageView.tag == url) {
                    when (result) {
                        is Bitmap -> show(result, imageView, option, transformers, listener)
                        is Exception -> {
                            option.errorPlaceholderId?.let { imageView.setImageDrawable(resourceLoader.getDrawable(it)) }
                            listener?.onError(result)
                        }
                    }
                }
            },
        )
    }

    fun clearDiskCache() {
        imageCache.clearDisk()
    }

    private fun show(
        bitmap: Bitmap,
        imageView: ImageView,
        option: FwImageLoaderOption,
        transformers: List<FwImageLoaderTransformer>,
        listener: FwImageLoaderListener?,
    ) {
        // Transformers run in list order on the main thread, each on the previous output; with no
        // transformers the bitmap is shown as is.
        imageView.setImageBitmap(transformers.fold(bitmap) { image, transformer -> transformer.transform(image, option) })
        listener?.onSuccess()
    }

    private fun download(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }
}
