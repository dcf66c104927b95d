/*
 * Declares the shopping view's controls: callers set listeners for hydration, errors, link, cart
 * and call-to-action clicks, push the cart count and button status, and pick the cart behaviour
 * and view options. Hydration listeners receive both the products and a ProductHydrator for
 * updating them.
 */
package com.zendevia.shopping

import com.zendevia.common.product.Product
import com.zendevia.error.shopping.ShoppingError

interface Shopping {

    /**
     * Passed to setCtaButtonStatus, and these three objects are its only states.
     */
    sealed class CtaButtonStatus {
        object Loading : CtaButtonStatus()
        object Success : CtaButtonStatus()
        object Error : CtaButtonStatus()
    }

    interface OnCartClickListener {
        fun onCartClick()
    }

    interface OnProductHydrationListener {
        fun onProductHydration(products: List<Product>, hydrator: ProductHydrator)
    }

    fun interface OnShoppingErrorListener {
        fun onShoppingError(error: ShoppingError)
    }

    fun interface OnCtaButtonClickListener {
        fun onCtaButtonClick(productId: String, productUnitId: String, productWebUrl: String)
    }

    fun interface OnProductLinkClickListener {
        /**
         * Unlike the call-to-action listener, this one may receive a null web url, and it returns
         * a Boolean result.
         */
        fun onProductLinkClick(productId: String, productUnitId: String, productWebUrl: String?): Boolean
    }

    var numberOfItemsInCart: Int

    fun setCtaButtonStatus(status: CtaButtonStatus)

    fun setOnProductHydrationListener(listener: OnProductHydrationListener)

    fun setOnShoppingErrorListener(listener: OnShoppingErrorListener)

    fun setOnProductLinkClickListener(listener: OnProductLinkClickListener)

    fun setOnCartClickListener(listener: OnCartClickListener)

    fun setOnCtaButtonClicked(listener: OnCtaButtonClickListener)

    fun setShoppingCartBehaviour(shoppingCartBehaviour: CartBehaviour)

    fun setShoppingViewOptions(shoppingViewOptions: ShoppingViewOptions)

    fun setEmbeddedCartFactory(embeddedCartFactory: EmbeddedCartFactory)

    fun openShoppingCart()

    fun dismiss()

    /**
     * Chosen through setShoppingCartBehaviour, and only Embedded carries data, a title.
     */
    sealed interface CartBehaviour {
        object NoCart : CartBehaviour
        data class Embedded(val title: String) : CartBehaviour
        object Callback : CartBehaviour
    }
}
