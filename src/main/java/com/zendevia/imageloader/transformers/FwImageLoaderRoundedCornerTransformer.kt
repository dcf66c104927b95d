/*
 * Creates a new ARGB_8888 bitmap the same size as the input, with chosen corners rounded, and
 * leaves the input unchanged. transform takes the radius from the constructor and takes which
 * corners to round from the option's fwRoundedCorner, so the radius field of FwRoundedCorner is
 * not read here.
 */
package com.zendevia.imageloader.transformers

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.FwRoundedCorner

/**
 * Rounds the corner on an image
 *
 */
class FwImageLoaderRoundedCornerTransformer(private val radius: Float = 0.0f) : FwImageLoaderTransformer {

    /**
     * With a null corner no corner is rounded, so the output is an unrounded copy even when
     * cornerRadius is nonzero.
     */
    private fun roundedCornerBitmap(bitmap: Bitmap, cornerRadius: Float, corner: FwRoundedCorner?): Bitmap {

        // With no corner setting, all flags stay false, so every radius below is zero and the path
        // is a plain rectangle.
        var topLeftCorner = false
        var topRightCorner = false
        var bottomLeftCorner = false
        var bottomRightCorner = false

        if (corner != null) {
            topLeftCorner = corner.roundTopLeftCorner
            topRightCorner = corner.roundTopRightCorner
            bottomLeftCorner = corner.roundBottomLeftCorner
            bottomRightCorner = corner.roundBottomRightCorner
        }

        // draw a rounded bitmap with image color
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            // The shader fills the drawn shape with the source pixels. CLAMP has no visible effect
            // because the rectangle matches the bitmap size.
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

        // Eight values as x,y pairs clockwise from top-left; cornerRadius 12 with only top corners
        // gives [12,12,12,12,0,0,0,0].
        val outerRadii = floatArrayOf(
            if (topLeftCorner) cornerRadius else 0f,
            if (topLeftCorner) cornerRadius else 0f,
            if (topRightCorner) cornerRadius else 0f,
            if (topRightCorner) cornerRadius else 0f,
            if (bottomRightCorner) cornerRadius else 0f,
            if (bottomRightCorner) cornerRadius else 0f,
            if (bottomLeftCorner) cornerRadius else 0f,
            if (bottomLeftCorner) cornerRadius else 0f
        )

        val path = Path().apply {
            addRoundRect(rect, outerRadii, Path.Direction.CW)
            close()
        }

        // Pixels outside the rounded path are never painted, so they stay transparent.
        canvas.drawPath(path, paint)

        return output
    }

    /**
     * With the default radius of 0, every corner stays square whatever the option asks for.
     */
    override fun transform(bitmap: Bitmap, fwImageLoaderOption: FwImageLoaderOption): Bitmap {
        return roundedCornerBitmap(bitmap, radius, fwImageLoaderOption.fwRoundedCorner)
    }
}
