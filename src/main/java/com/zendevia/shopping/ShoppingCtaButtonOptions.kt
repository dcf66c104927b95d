/*
 * Sets the call-to-action button's text and loader color.
 */
package com.zendevia.shopping

import androidx.annotation.ColorInt

data class ShoppingCtaButtonOptions(
    val text: Text = Text.ADD_TO_CART,
    @ColorInt val loaderColor: Int = DEFAULT_LOADER_COLOR,
) {

    enum class Text {
        ADD_TO_CART, SHOP_NOW, NONE
    }

    companion object {
        /**
         * The literal is a Long beyond Int range, and toInt keeps its low 32 bits as a signed Int.
         */
        const val DEFAULT_LOADER_COLOR = 0xFFF84D5F.toInt()
    }
}
