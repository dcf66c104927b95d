/*
 * Image view that loads a URL through an injected ImageLoader, with optional rounded corners, and
 * records whether the last load succeeded.
 */
package com.zendevia.uikit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.RoundedCorner

class FireworkImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    /**
     * Reset to false on error, so it reflects the current image only.
     */
    private var isLoaded = false

    /**
     * Must be set before load; while it is null, load does nothing and isLoaded keeps its old
     * value.
     */
    private var imageLoader: ImageLoader? = null

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    fun load(
        url: String?,
        corner: RoundedCorner? = null,
        radius: Int = DEFAULT_RADIUS
    ) {
        // A null URL starts no load and leaves the current image and isLoaded untouched.
        if (url != null) {
            imageLoader?.load(
                url = url,
                view = this,
                corner = corner,
                cornerRadius = radius,
                onError = { isLoaded = false },
                onSuccess = { isLoaded = true },
            )
        }
    }

    fun isLoaded(): Boolean = isLoaded

    companion object {
        private const val DEFAULT_RADIUS = 5
    }
}
