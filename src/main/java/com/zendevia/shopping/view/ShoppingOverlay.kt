/*
 * Hosts a single bottom sheet and exposes it as a plain view: each public call dispatches an
 * action to the sheet's view model, changes the sheet's behavior state or forwards a setter. The
 * sheet starts invisible and becomes visible only through show or showProductDetails, which then
 * collapse it and run the shown callback. Of the sheet's listener callbacks, only dismissal is
 * passed on, to the action given by setOnDismissListener; the others do nothing.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.zendevia.common.product.Product
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.bottomsheet.BackPressedAction
import com.zendevia.shopping.internal.bottomsheet.BottomSheet
import com.zendevia.shopping.internal.bottomsheet.BottomSheetListener
import com.zendevia.shopping.internal.bottomsheet.ShowAction
import com.zendevia.shopping.internal.bottomsheet.ShowProductDetailsAction
import com.zendevia.shopping.internal.bottomsheet.HydrationRequestAction
import com.zendevia.shopping.internal.bottomsheet.ToggleSoldOutAction
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ShoppingOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), BottomSheetListener {

    private val bottomSheet: BottomSheet
    private var onDismissedAction: (() -> Unit)? = null
    private var onShownAction: (() -> Unit)? = null

    init {
        // The overlay registers itself as the sheet's listener so that dismissal can reach the
        // stored callback.
        bottomSheet = BottomSheet(context)
        bottomSheet.setListener(this)
        bottomSheet.visibility = View.INVISIBLE
        // Not clickable, so taps on the overlay's empty area are not consumed by the overlay
        // itself.
        isClickable = false
        this.addView(bottomSheet)
    }

    fun backButtonPressed() {
        bottomSheet.viewModel.dispatch(BackPressedAction)
    }

    fun hide() {
        // If the sheet has no behavior, the safe call skips this and the state does not change.
        bottomSheet.behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun requestHydration() {
        bottomSheet.viewModel.dispatch(HydrationRequestAction)
    }

    fun show() {
        bottomSheet.visibility = View.VISIBLE
        // Collapsed is the first visible state. The shown callback runs right after the ShowAction
        // dispatch, so a listener set after this call misses it.
        bottomSheet.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheet.viewModel.dispatch(ShowAction)
        onShownAction?.invoke()
    }

    fun showProductDetails(product: Product) {
        // The product action is dispatched before the sheet is made visible, and then the same
        // steps as show follow.
        bottomSheet.viewModel.dispatch(ShowProductDetailsAction(product))
        bottomSheet.visibility = View.VISIBLE
        bottomSheet.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheet.viewModel.dispatch(ShowAction)
        onShownAction?.invoke()
    }

    fun prepare(
        products: List<Product>,
        parentLifecycle: Lifecycle,
        fragmentManager: FragmentManager,
    ) {
        bottomSheet.prepare(products, parentLifecycle, fragmentManager)
    }

    fun setOnDismissListener(onDismiss: () -> Unit) {
        this.onDismissedAction = onDismiss
    }

    fun setOnShoppingEventListener(onShoppingEventListener: ((ShoppingEvent) -> Unit)) {
        bottomSheet.setOnShoppingEventListener(onShoppingEventListener)
    }

    fun setOnShownListener(onShown: () -> Unit) {
        this.onShownAction = onShown
    }

    fun setScopeId(scopeId: String) {
        bottomSheet.setScopeId(scopeId)
    }

    fun toggleProductSoldOut(internalId: String, isSoldOut: Boolean) {
        bottomSheet.viewModel.dispatch(ToggleSoldOutAction(internalId, isSoldOut))
    }

    override fun onCollapsed() {
        // No action needed.
    }

    override fun onExpanded() {
        // No action needed.
    }

    override fun onTouchOutside() {
        // No action needed.
    }

    override fun onDismissed() {
        onDismissedAction?.invoke()
    }

    override fun onSlideToExpand() {
        // No action needed.
    }

    override fun onSlideFromExpand() {
        // No action needed.
    }
}
