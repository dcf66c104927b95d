package com.zendevia.shopping.internal.bottomsheet

import com.zendevia.common.product.Product

/**
 * Requests sent to [BottomSheetViewModel.dispatch].
 */
internal sealed interface BottomSheetAction

/**
 * Goes back one screen, or closes the sheet on its first screen.
 */
internal object BackPressedAction : BottomSheetAction

/**
 * Asks the host to hydrate the products.
 */
internal object HydrationRequestAction : BottomSheetAction

/**
 * Opens the sheet, on the product list unless a screen is already chosen.
 */
internal object ShowAction : BottomSheetAction

/**
 * Opens the details screen of this product.
 */
internal data class ShowProductDetailsAction(val product: Product) : BottomSheetAction

/**
 * Carries both the internal id and the sold-out value to apply.
 */
internal data class ToggleSoldOutAction(val internalId: String, val isSoldOut: Boolean) : BottomSheetAction
