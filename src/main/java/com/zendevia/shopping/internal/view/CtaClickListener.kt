package com.zendevia.shopping.internal.view

import android.view.View

/**
 * Passes a tap on the inner button of [button] to the listener set on [button].
 */
internal class CtaClickListener(private val button: ShoppingCtaButton) : (View) -> Unit {
    override fun invoke(view: View) {
        // Reports button, not the inner view, so the listener gets the view it was set on.
        button.clickListener?.onClick(button)
    }
}
