package com.zendevia.shopping.internal.bottomsheet

/**
 * Screens of the bottom sheet; products are named by their internal id, which hydration keeps.
 */
internal sealed interface BottomSheetPage {
    object ProductList : BottomSheetPage
    /**
     * Data classes compare by value, so equal pages on the back stack are equal.
     */
    data class ProductDetails(val productId: String) : BottomSheetPage
    data class Options(val productId: String, val optionName: String) : BottomSheetPage
    data class Cart(val title: String) : BottomSheetPage
}
