package com.zendevia.shopping.internal

import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.EmbeddedCartFactory
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingViewOptions
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The one [Shopping] of the SDK: it keeps the host's listeners and settings, and the shopping
 * screens read its flows and report their clicks to it.
 */
internal class ShoppingImpl : Shopping {

    /**
     * Null until the host sets a status; a new CTA click sets it back to null.
     */
    val ctaButtonStatus = MutableStateFlow<Shopping.CtaButtonStatus?>(null)
    /**
     * Backs numberOfItemsInCart; the sheet's cart badge reads it.
     */
    val cartItemsCount = MutableStateFlow(0)
    /**
     * NoCart until the host sets a behaviour; the sheet hides the cart icon in that state.
     */
    val cartBehaviour = MutableStateFlow<Shopping.CartBehaviour>(Shopping.CartBehaviour.NoCart)
    val viewOptions = MutableStateFlow(ShoppingViewOptions())

    /**
     * One item per [dismiss] call; open shopping screens close on it.
     */
    val dismissRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * One Embedded title per [openShoppingCart] with a factory set; the open shopping screen shows
     * the host's cart under it.
     */
    val embeddedCartRequests = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * Each slot holds one listener. Setting another replaces it, and no slot is ever cleared.
     */
    private var productHydrationListener: Shopping.OnProductHydrationListener? = null
    private var shoppingErrorListener: Shopping.OnShoppingErrorListener? = null
    private var productLinkClickListener: Shopping.OnProductLinkClickListener? = null
    private var cartClickListener: Shopping.OnCartClickListener? = null
    private var ctaButtonClickListener: Shopping.OnCtaButtonClickListener? = null
    var embeddedCartFactory: EmbeddedCartFactory? = null
        private set

    /**
     * Stored as given; the badge shows only for counts above zero.
     */
    override var numberOfItemsInCart: Int
        get() = cartItemsCount.value
        set(value) {
            cartItemsCount.value = value
        }

    override fun setCtaButtonStatus(status: Shopping.CtaButtonStatus) {
        ctaButtonStatus.value = status
    }

    override fun setOnProductHydrationListener(listener: Shopping.OnProductHydrationListener) {
        productHydrationListener = listener
    }

    override fun setOnShoppingErrorListener(listener: Shopping.OnShoppingErrorListener) {
        shoppingErrorListener = listener
    }

    override fun setOnProductLinkClickListener(listener: Shopping.OnProductLinkClickListener) {
        productLinkClickListener = listener
    }

    override fun setOnCartClickListener(listener: Shopping.OnCartClickListener) {
        cartClickListener = listener
    }

    override fun setOnCtaButtonClicked(listener: Shopping.OnCtaButtonClickListener) {
        ctaButtonClickListener = listener
    }

    override fun setShoppingCartBehaviour(shoppingCartBehaviour: Shopping.CartBehaviour) {
        cartBehaviour.value = shoppingCartBehaviour
    }

    override fun setShoppingViewOptions(shoppingViewOptions: ShoppingViewOptions) {
        viewOptions.value = shoppingViewOptions
    }

    override fun setEmbeddedCartFactory(embeddedCartFactory: EmbeddedCartFactory) {
        this.embeddedCartFactory = embeddedCartFactory
    }

    /**
     * With [Shopping.CartBehaviour.Callback] the host's cart listener opens its cart; with
     * [Shopping.CartBehaviour.Embedded] the open shopping screen shows the factory's cart.
     */
    override fun openShoppingCart() {
        val behaviour = cartBehaviour.value
        // Callback needs a cart listener; without one the click does nothing.
        if (behaviour == Shopping.CartBehaviour.Callback) {
            cartClickListener?.onCartClick()
        }
        // Embedded without a factory does nothing. With no sheet collecting, the title is not kept
        // for later.
        if (behaviour is Shopping.CartBehaviour.Embedded && embeddedCartFactory != null) {
            embeddedCartRequests.tryEmit(behaviour.title)
        }
    }

    override fun dismiss() {
        // Lost when no sheet is collecting. With a single buffer slot, requests beyond a slow
        // collector are dropped.
        dismissRequests.tryEmit(Unit)
    }

    /**
     * Asks the host to hydrate [products]; [onHydrated] gets the list when the host completes the
     * hydration. Without a hydration listener nothing happens.
     */
    fun requestHydration(products: List<Product>, onHydrated: (List<Product>) -> Unit) {
        // The hydrator edits its own copy, so the list passed here stays unchanged.
        productHydrationListener?.onProductHydration(products, ProductHydratorImpl(products, onHydrated))
    }

    /**
     * Passes a CTA click on [unit] of [product] to the host, or reports why it cannot.
     */
    fun onCtaButtonClick(product: Product, unit: ProductUnit) {
        // The checks run in this order and stop at the first failure. Each failure reports its own
        // error and leaves the CTA status unchanged.
        val listener = ctaButtonClickListener
            ?: return reportError(ShoppingError.CtaButtonClickError.NullCartActionListener.INSTANCE)
        val productId = product.id
            ?: return reportError(ShoppingError.CtaButtonClickError.NullProductId.INSTANCE)
        val unitId = unit.id
            ?: return reportError(ShoppingError.CtaButtonClickError.NullProductUnitId.INSTANCE)
        // Cleared before the listener runs, so a status the listener sets during the call is not
        // wiped.
        ctaButtonStatus.value = null
        listener.onCtaButtonClick(productId, unitId, unit.url)
    }

    /**
     * Passes a product link click to the host; false means the host did not handle it and the SDK
     * opens the link itself.
     */
    fun onProductLinkClick(product: Product, unit: ProductUnit): Boolean {
        // True means handled, so the SDK does not open a link for a product it cannot identify.
        val productId = product.id ?: run {
            reportError(ShoppingError.ShowProductInfoError.NullProductId.INSTANCE)
            return true
        }
        val unitId = unit.id ?: run {
            reportError(ShoppingError.ShowProductInfoError.NullUnitId.INSTANCE)
            return true
        }
        // With no listener set, the result is false and the SDK opens the link itself.
        return productLinkClickListener?.onProductLinkClick(productId, unitId, unit.url) ?: false
    }

    fun reportError(error: ShoppingError) {
        // Errors are dropped when the host has set no error listener.
        shoppingErrorListener?.onShoppingError(error)
    }
}
