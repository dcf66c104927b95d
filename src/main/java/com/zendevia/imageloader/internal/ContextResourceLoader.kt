package com.zendevia.imageloader.internal

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Reads the placeholder drawables of a load from the app's resources.
 */
internal class ContextResourceLoader(private val context: Context) {

    /**
     * The drawable is resolved with this context's theme.
     */
    fun getDrawable(drawableId: Int): Drawable? = ContextCompat.getDrawable(context, drawableId)
}
