/*
 * Hosts the shopping sheet of one feed element and wires it both ways. Taps and
 * BottomSheetBehavior state changes go to the view model and to the holder's listener. prepare
 * starts collectors that redraw the pager, title, cart badge and CTA from the flows of the view
 * model and ShoppingImpl. The view model is resolved lazily from the scope id, so setScopeId must
 * run before setOnShoppingEventListener, before prepare and before any sheet callback that reaches
 * the view model.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zendevia.common.product.Product
import com.zendevia.di.functions.inject
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.R
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingCtaButtonOptions
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingViewOptions
import com.zendevia.shopping.databinding.FwShoppingBottomSheetBinding
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * The shopping sheet: a title bar (back, title, link, cart with its count, bag), the screens of
 * [BottomSheetPagerAdapter] and the CTA button. It starts hidden; its view model is the one
 * registered for the scope id set with [setScopeId].
 */
@SuppressLint("ViewConstructor")
internal class BottomSheet(context: Context) : FrameLayout(context) {

    private val binding = FwShoppingBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: BottomSheetListener? = null
    /**
     * Read by the viewModel lazy; reading it before setScopeId throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scopeId: String
    /**
     * Previous slide offset, so each onSlide can tell the direction: 0.2 then 0.5 reports
     * onSlideToExpand, 0.5 then 0.3 reports onSlideFromExpand, and an equal offset reports
     * neither.
     */
    private var lastSlideOffset = 0f

    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless the sheet layout is a
     * CoordinatorLayout child with a BottomSheetBehavior.
     */
    val behavior: BottomSheetBehavior<*>? = BottomSheetBehavior.from(binding.bottomSheetLayout)

    /**
     * Resolved on first use from the scope the feed element's module registers, so the sheet and
     * its page fragments share one instance.
     */
    val viewModel: BottomSheetViewModel by lazy { inject(scopeId = scopeId) }

    /**
     * The Material theme of [cartBadge], which holds it only weakly.
     */
    private val badgeContext = ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light_NoActionBar)

    /**
     * Number of items in the host's cart, drawn over the cart icon.
     */
    val cartBadge: BadgeDrawable =
        BadgeDrawable.create(badgeContext).apply {
            // Moved in over the icon, as Material places the badge of a toolbar item.
            horizontalOffset = resources.getDimensionPixelSize(R.dimen.mtrl_badge_toolbar_action_menu_item_horizontal_offset)
            verticalOffset = resources.getDimensionPixelSize(R.dimen.mtrl_badge_toolbar_action_menu_item_vertical_offset)
        }

    init {
        // The sheet begins hidden; only a later state set on the behavior shows it.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging, settling and half-expanded states are ignored; hiding clears the view
                // model's back stack before the holder hears of it.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        viewModel.isExpanded = true
                        listener?.onExpanded()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        viewModel.isExpanded = false
                        listener?.onCollapsed()
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        viewModel.onDismissed()
                        listener?.onDismissed()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset > lastSlideOffset) listener?.onSlideToExpand()
                if (slideOffset < lastSlideOffset) listener?.onSlideFromExpand()
                lastSlideOffset = slideOffset
            }
        })
        // A touch above the sheet is reported and left to the views under it.
        binding.root.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && event.y < binding.bottomSheetLayout.top) {
                listener?.onTouchOutside()
            }
            false
        }
        // Swiping between pages is off; renderPage moves the pager from the back stack only.
        binding.bottomSheetPager.isUserInputEnabled = false
        binding.ivNavigateBack.setOnSingleClick { viewModel.dispatch(BackPressedAction) }
        binding.ivBag.setOnSingleClick { viewModel.onBagClicked() }
        binding.ivShoppingCart.setOnSingleClick { viewModel.onCartClicked() }
        // onLinkClicked returns null when the host handled the click or no details screen is open;
        // otherwise the SDK opens the URL itself.
        binding.ivLink.setOnSingleClick { viewModel.onLinkClicked()?.let(::openUrl) }
        binding.btnCta.setOnClickListener { viewModel.onCtaClicked() }
        // Attached after the icon is laid out, so the badge is positioned against real bounds
        // rather than an unmeasured view.
        binding.ivShoppingCart.doOnLayout { BadgeUtils.attachBadgeDrawable(cartBadge, it) }
    }

    fun setListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    fun setScopeId(scopeId: String) {
        this.scopeId = scopeId
    }

    /**
     * Reaches the view model, so it needs setScopeId first.
     */
    fun setOnShoppingEventListener(onShoppingEventListener: (ShoppingEvent) -> Unit) {
        viewModel.onShoppingEventListener = onShoppingEventListener
    }

    /**
     * Sets the products and the screens, and renders the sheet from its state while
     * [parentLifecycle] lasts.
     */
    fun prepare(products: List<Product>, parentLifecycle: Lifecycle, fragmentManager: FragmentManager) {
        viewModel.products.value = products
        val shopping = viewModel.shopping
        // Built here because it needs the scope id, which the page fragments carry in their
        // arguments to reach this same view model.
        binding.bottomSheetPager.adapter = BottomSheetPagerAdapter(fragmentManager, parentLifecycle, scopeId, shopping)
        // Collectors run in the lifecycle's scope and are cancelled when it is destroyed.
        parentLifecycle.coroutineScope.launch {
            launch {
                // Products are combined only to trigger a redraw: after hydration the details
                // title reads the product's name again, though the back stack has not changed.
                combine(viewModel.backStack, viewModel.products, shopping.viewOptions) { backStack, _, options ->
                    backStack to options
                }.collect { (backStack, options) -> renderPage(backStack, options) }
            }
            launch {
                combine(shopping.cartBehaviour, shopping.cartItemsCount) { cartBehaviour, count ->
                    cartBehaviour to count
                }.collect { (cartBehaviour, count) -> renderCart(cartBehaviour, count) }
            }
            launch {
                combine(shopping.ctaButtonStatus, shopping.viewOptions) { status, options ->
                    status to options.productDetailsOptions.shoppingCtaButtonOptions
                }.collect { (status, options) -> renderCta(status, options) }
            }
            launch {
                // Both the view model's requests and each dismiss call become behavior states; a
                // dismiss maps to STATE_HIDDEN.
                merge(viewModel.sheetStateRequests, shopping.dismissRequests.map { BottomSheetBehavior.STATE_HIDDEN })
                    .collect { behavior?.state = it }
            }
            // The view model adds the cart page only while the sheet has a screen and the cart is
            // not already on top.
            launch { shopping.embeddedCartRequests.collect { viewModel.onEmbeddedCartRequested(it) } }
        }
    }

    private fun renderPage(backStack: List<BottomSheetPage>, options: ShoppingViewOptions) {
        // An empty back stack means a hidden sheet, so the last page stays as drawn.
        val page = backStack.lastOrNull() ?: return
        binding.bottomSheetPager.setCurrentItem(BottomSheetPagerAdapter.pageIndex(page), false)
        binding.tvTitle.text = when (page) {
            BottomSheetPage.ProductList -> context.getString(R.string.fw_shopping__products)
            is BottomSheetPage.ProductDetails -> viewModel.product(page.productId)?.name
            is BottomSheetPage.Options -> page.optionName
            is BottomSheetPage.Cart -> page.title
        }
        // For [ProductList, ProductDetails] back shows and the bag hides; for a lone
        // [ProductDetails] back hides and the bag shows.
        binding.ivNavigateBack.isVisible = backStack.size > 1
        // A product opened directly offers the bag, which leads to the product list.
        binding.ivBag.isVisible = page != BottomSheetPage.ProductList && backStack.size == 1
        binding.ivLink.isVisible = page is BottomSheetPage.ProductDetails &&
            options.productDetailsOptions.linkButtonOptions.isVisible
        binding.ctaBtnContainer.isVisible = page is BottomSheetPage.ProductDetails
    }

    private fun renderCart(cartBehaviour: Shopping.CartBehaviour, count: Int) {
        // The cart icon hides only with NoCart; the badge shows the count only above zero, so 0
        // hides it and 3 shows 3.
        binding.ivShoppingCart.isVisible = cartBehaviour != Shopping.CartBehaviour.NoCart
        cartBadge.number = count
        cartBadge.isVisible = count > 0
    }

    /**
     * Loading shows the loader over the dimmed button; success and error replace the label.
     */
    private fun renderCta(status: Shopping.CtaButtonStatus?, options: ShoppingCtaButtonOptions) {
        binding.btnCta.setLoaderColor(options.loaderColor)
        binding.btnCta.setLoading(status == Shopping.CtaButtonStatus.Loading)
        // Success and Error override the configured label; Loading and null keep the ADD_TO_CART
        // or SHOP_NOW text, and any other value leaves it empty.
        binding.btnCta.setText(
            when {
                status == Shopping.CtaButtonStatus.Success -> context.getString(R.string.fw_shopping__cta_success)
                status == Shopping.CtaButtonStatus.Error -> context.getString(R.string.fw_shopping__cta_error)
                options.text == ShoppingCtaButtonOptions.Text.ADD_TO_CART -> context.getString(R.string.fw_shopping__add_to_cart)
                options.text == ShoppingCtaButtonOptions.Text.SHOP_NOW -> context.getString(R.string.fw_shopping__shop_now)
                else -> ""
            }
        )
    }

    private fun openUrl(url: String) {
        try {
            // ActivityNotFoundException, thrown when no app handles the URL, is reported to the
            // host's error listener instead of crashing.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            viewModel.shopping.reportError(ShoppingError.ShowProductInfoError.FailedToLaunchUrl.INSTANCE)
        }
    }
}
