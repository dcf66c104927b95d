/*
 * Supplies the sheet's ViewPager2 pages as fragments: the three SDK screens get the scope id so
 * they reach the sheet's view model, and the last page is the host's embedded cart. pageIndex maps
 * each BottomSheetPage to its position, which BottomSheet uses to pick the shown page.
 */
package com.zendevia.shopping.internal.bottomsheet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.bottomsheet.BottomSheetPageFragment.Companion.withScopeId
import com.zendevia.shopping.internal.options.OptionsFragment
import com.zendevia.shopping.internal.productdetails.ProductDetailsFragment
import com.zendevia.shopping.internal.products.ProductsFragment

/**
 * The four screens of the sheet, at the positions [pageIndex] gives; the cart is the host's, from
 * the factory of [shopping].
 */
internal class BottomSheetPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val scopeId: String,
    private val shopping: ShoppingImpl,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = PAGE_COUNT

    /**
     * Positions 0 to 2 are SDK screens; position 3 calls the host factory, which must be set
     * before the cart page is created.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        PRODUCTS_INDEX -> ProductsFragment().withScopeId(scopeId)
        PRODUCT_DETAILS_INDEX -> ProductDetailsFragment().withScopeId(scopeId)
        OPTIONS_INDEX -> OptionsFragment().withScopeId(scopeId)
        else -> shopping.embeddedCartFactory!!.getInstance()
    }

    companion object {
        private const val PAGE_COUNT = 4
        private const val PRODUCTS_INDEX = 0
        private const val PRODUCT_DETAILS_INDEX = 1
        private const val OPTIONS_INDEX = 2
        private const val CART_INDEX = 3

        /**
         * Pages with differing ids share one position, e.g. any ProductDetails shows at 1.
         */
        fun pageIndex(page: BottomSheetPage): Int = when (page) {
            BottomSheetPage.ProductList -> PRODUCTS_INDEX
            is BottomSheetPage.ProductDetails -> PRODUCT_DETAILS_INDEX
            is BottomSheetPage.Options -> OPTIONS_INDEX
            is BottomSheetPage.Cart -> CART_INDEX
        }
    }
}
