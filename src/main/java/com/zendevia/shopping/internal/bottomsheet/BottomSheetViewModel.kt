package com.zendevia.shopping.internal.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.ProductPayload
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.ShoppingImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * State of the shopping bottom sheet of one feed element: its products, the screens opened (the
 * last one shows), the sold-out products and the unit chosen per product. Screens report their
 * clicks here; the clicks become [ShoppingEvent]s and calls to [shopping].
 */
internal class BottomSheetViewModel(val shopping: ShoppingImpl) {

    /**
     * Replaced whole on hydration; screens look products up here by internal id.
     */
    val products = MutableStateFlow<List<Product>>(emptyList())
    val backStack = MutableStateFlow<List<BottomSheetPage>>(emptyList())
    val soldOutProductIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Unit internal id per product internal id; a product not in the map uses its first unit.
     */
    val selectedUnitIds = MutableStateFlow<Map<String, String>>(emptyMap())

    /**
     * [BottomSheetBehavior] states the sheet is asked to take.
     */
    val sheetStateRequests = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /**
     * Set from outside; it picks FULL or PARTIAL as the drawer state of events, and dismissing
     * resets it to false.
     */
    var isExpanded = false
    var onShoppingEventListener: ((ShoppingEvent) -> Unit)? = null

    /**
     * Ids of products already counted; never cleared, not even on dismiss, so each card counts
     * once per view model.
     */
    private val productCardImpressions = mutableSetOf<String>()

    private val drawerState: EventTrackingDrawerState
        get() = if (isExpanded) EventTrackingDrawerState.FULL else EventTrackingDrawerState.PARTIAL

    fun dispatch(action: BottomSheetAction) {
        when (action) {
            // Back pops one screen; with only the list left, or nothing, it asks the sheet to hide
            // and leaves the stack as is.
            BackPressedAction -> if (backStack.value.size > 1) {
                backStack.update { it.dropLast(1) }
            } else {
                sheetStateRequests.tryEmit(BottomSheetBehavior.STATE_HIDDEN)
            }
            HydrationRequestAction -> shopping.requestHydration(products.value) { hydratedProducts ->
                // The shown units stay chosen, though hydration moves the units it edits to the end.
                selectedUnitIds.value = products.value.mapNotNull { product ->
                    selectedUnit(product)?.let { product.internalId to it.internalId }
                }.toMap()
                // Replaced only after the choice is pinned above, because the pinning reads the
                // old unit order.
                products.value = hydratedProducts
            }
            // Acts only on a closed sheet, so a second show keeps the current screen and sends no
            // second ClickShoppingBag.
            ShowAction -> if (backStack.value.isEmpty()) {
                backStack.value = listOf(BottomSheetPage.ProductList)
                onShoppingEventListener?.invoke(ShoppingEvent.ClickShoppingBag)
            }
            is ShowProductDetailsAction -> showDetails(listOf(BottomSheetPage.ProductDetails(action.product.internalId)))
            is ToggleSoldOutAction -> soldOutProductIds.update {
                // Adds to the product's own isAvailable flag: clearing a mark never makes a
                // product with isAvailable false available.
                if (action.isSoldOut) it + action.internalId else it - action.internalId
            }
        }
    }

    /**
     * Null when no current product has the id.
     */
    fun product(internalId: String): Product? = products.value.firstOrNull { it.internalId == internalId }

    /**
     * The product of the details screen in the back stack, if one is open.
     */
    fun currentProduct(): Product? =
        (backStack.value.lastOrNull { it is BottomSheetPage.ProductDetails } as BottomSheetPage.ProductDetails?)
            ?.let { product(it.productId) }

    /**
     * A stored id that no unit matches falls back to the first unit; null only for a product
     * without units.
     */
    fun selectedUnit(product: Product): ProductUnit? =
        product.units.firstOrNull { it.internalId == selectedUnitIds.value[product.internalId] }
            ?: product.units.firstOrNull()

    /**
     * A null isAvailable counts as available.
     */
    fun isSoldOut(product: Product): Boolean =
        product.isAvailable == false || product.internalId in soldOutProductIds.value

    /**
     * The values of [optionName] among the units of [product], each with whether some unit having
     * it is available.
     */
    fun optionValues(product: Product, optionName: String): List<Pair<String, Boolean>> =
        product.units.groupBy { unit -> unit.options.firstOrNull { it.name == optionName }?.value }
            .filterKeys { it != null }
            .map { (value, units) -> value!! to units.any { it.isAvailable != false } }

    /**
     * A product card counts as seen once, when the open sheet shows the list.
     */
    fun onProductShown(product: Product) {
        // add runs only while the list is on top, so a card bound behind another screen can still
        // count later; a product without a unit is marked seen but sends no event.
        if (backStack.value.lastOrNull() == BottomSheetPage.ProductList && productCardImpressions.add(product.internalId)) {
            product.payload()?.let { onShoppingEventListener?.invoke(ShoppingEvent.ProductCardImpression(it)) }
        }
    }

    fun onProductClicked(product: Product) {
        product.payload()?.let { onShoppingEventListener?.invoke(ShoppingEvent.ClickProductCart(it)) }
        // Details go over the current stack, so back returns to the list.
        showDetails(backStack.value + BottomSheetPage.ProductDetails(product.internalId))
    }

    fun onOptionClicked(product: Product, optionName: String) {
        // The options screen goes over the details; onOptionValueSelected pops it.
        backStack.update { it + BottomSheetPage.Options(product.internalId, optionName) }
    }

    /**
     * Chooses the unit with [value] that keeps the other chosen options, else the first unit with
     * [value], and goes back to the details.
     */
    fun onOptionValueSelected(product: Product, optionName: String, value: String) {
        // Options of the current unit, minus the one being changed. Example: unit {color=red,
        // size=M}, choosing size L looks first for a red L unit, then for any L unit.
        val otherOptions = selectedUnit(product)?.options.orEmpty().filter { it.name != optionName }
        val unitsWithValue = product.units.filter { unit -> unit.options.any { it.name == optionName && it.value == value } }
        // containsAll compares whole option entries, so a kept option must match in name and
        // value.
        val unit = unitsWithValue.firstOrNull { unit -> unit.options.containsAll(otherOptions) }
            ?: unitsWithValue.firstOrNull()
            ?: return
        selectedUnitIds.update { it + (product.internalId to unit.internalId) }
        // Pops the top screen, the options list that made this call.
        backStack.update { it.dropLast(1) }
    }

    fun onBagClicked() {
        // Drops every screen above the list.
        backStack.value = listOf(BottomSheetPage.ProductList)
    }

    fun onCartClicked() {
        onShoppingEventListener?.invoke(ShoppingEvent.ClickShoppingCart)
        shopping.openShoppingCart()
    }

    /**
     * An open sheet shows the host's cart over its screen, once.
     */
    fun onEmbeddedCartRequested(title: String) {
        // No cart on a closed sheet, where the stack is empty, and never two carts in a row.
        backStack.update { if (it.isEmpty() || it.last() is BottomSheetPage.Cart) it else it + BottomSheetPage.Cart(title) }
    }

    fun onCtaClicked() {
        // Acts only with a details screen in the stack and a unit for its product.
        val product = currentProduct() ?: return
        val unit = selectedUnit(product) ?: return
        product.payload()?.let {
            onShoppingEventListener?.invoke(ShoppingEvent.CtaButtonClick(it, drawerState, unit.url))
        }
        shopping.onCtaButtonClick(product, unit)
    }

    /**
     * Returns the URL the SDK must open, or null when the host handled the click.
     */
    fun onLinkClicked(): String? {
        val product = currentProduct() ?: return null
        val unit = selectedUnit(product) ?: return null
        product.payload()?.let {
            onShoppingEventListener?.invoke(ShoppingEvent.ClickPdpLink(it, drawerState, unit.url))
        }
        // The event is sent whether or not the host handles the link.
        return if (shopping.onProductLinkClick(product, unit)) null else unit.url
    }

    /**
     * The sheet is hidden: the next show starts again from the product list.
     */
    fun onDismissed() {
        // Only a details screen on top counts as a dismissed summary.
        if (backStack.value.lastOrNull() is BottomSheetPage.ProductDetails) {
            currentProduct()?.payload()?.let {
                onShoppingEventListener?.invoke(ShoppingEvent.DismissProductSummary(it, drawerState))
            }
        }
        // Emptying the stack lets the next ShowAction start again from the list.
        backStack.value = emptyList()
        isExpanded = false
    }

    fun onOverScrollTop() {
        // Pulled past the top, an expanded sheet collapses and a collapsed one hides.
        sheetStateRequests.tryEmit(if (isExpanded) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HIDDEN)
    }

    fun onOverScrollBottom() {
        sheetStateRequests.tryEmit(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * A details screen starts without the CTA status of an earlier click.
     */
    private fun showDetails(pages: List<BottomSheetPage>) {
        // Set before the stack changes, so the details screen never shows the earlier status.
        shopping.ctaButtonStatus.value = null
        backStack.value = pages
    }

    /**
     * No unit means no payload, and every event built from it is skipped. Quantity is always "1".
     */
    private fun Product.payload(): ProductPayload? = selectedUnit(this)?.let { unit ->
        ProductPayload(
            productId = internalId,
            productName = name,
            unitId = unit.internalId,
            unitAmount = unit.price.amount,
            currencyCode = unit.price.currencyCode.name,
            quantity = "1",
            variantOptions = unit.options.associate { it.name to it.value },
        )
    }
}
