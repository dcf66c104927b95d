/*
 * ProgressBar that swaps in the library's own indeterminate and horizontal drawables and lets the
 * indeterminate one be tinted from an XML attribute or at runtime.
 */
package com.zendevia.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import com.zendevia.uikit.R
import androidx.appcompat.content.res.AppCompatResources

class FwProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    init {
        indeterminateDrawable = AppCompatResources.getDrawable(context, R.drawable.fw__ic_progress_bar)
        progressDrawable = AppCompatResources.getDrawable(context, R.drawable.fw__ic_horizontal_progress_bar)
        // The drawables are assigned first so the tint lands on them. A color of 0 counts as unset
        // and leaves the drawable untinted, and recycle frees the typed array.
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.FwProgressBar).apply {
                val progressColor = getColor(R.styleable.FwProgressBar_fw__indeterminate_progress_color, 0)
                if (progressColor != 0) {
                    setIndeterminateProgressColor(progressColor)
                }
                recycle()
            }
        }
    }

    fun setIndeterminateProgressColor(@ColorInt color: Int) = indeterminateDrawable.setTint(color)
}
