/*
 * Wraps an inflated button layout in a frame whose inner button gets a single-click handler built
 * from this view, and whose loading state shows a loader and a dim overlay while disabling the
 * button.
 */
package com.zendevia.shopping.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.zendevia.shopping.databinding.FwShoppingBtnCtaButtonBinding
import com.zendevia.utility.setOnSingleClick

internal class ShoppingCtaButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding =
        FwShoppingBtnCtaButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var clickListener: OnClickListener? = null

    init {
        binding.button.setOnSingleClick(CtaClickListener(this))
    }

    /**
     * The listener is kept in clickListener as well as being registered on the frame itself.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        this.clickListener = l
    }

    fun setText(text: CharSequence) {
        binding.button.text = text
    }

    /**
     * While loading, the loader shows over the dimmed button and taps are ignored.
     */
    fun setLoading(isLoading: Boolean) {
        // All three flags follow the one boolean, so calling this twice with the same value leaves
        // the same state.
        binding.loader.isVisible = isLoading
        binding.dimOverlay.isVisible = isLoading
        binding.button.isEnabled = !isLoading
    }

    fun setLoaderColor(@ColorInt color: Int) {
        binding.loader.setIndeterminateProgressColor(color)
    }
}
