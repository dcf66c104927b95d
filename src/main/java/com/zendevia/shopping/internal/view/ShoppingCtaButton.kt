package com.zendevia.shopping.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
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
        // Taps land on the inflated child button, not on this frame.
        binding.button.setOnSingleClick(CtaClickListener(this))
    }

    /**
     * The listener is also stored in clickListener, since the frame itself does not receive taps
     * on the child button.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        this.clickListener = l
    }
}
