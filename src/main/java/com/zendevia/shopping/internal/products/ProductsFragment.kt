/*
 * Shows every product as a row with image, name, price and a sold-out mark. Products, sold-out
 * ids, selected unit ids and the back stack are combined, and the product list is submitted again
 * on each emission. Each bind reads the selected unit and sold-out state from the view model, so a
 * change to either redraws all rows, and each bind also reports its product as shown.
 */
package com.zendevia.shopping.internal.products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.Product
import com.zendevia.shopping.databinding.FwShoppingFragmentProductsBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding
import com.zendevia.shopping.internal.bottomsheet.BottomSheetPageFragment
import com.zendevia.shopping.internal.format
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The product list: image, name, price of the chosen unit and a sold-out mark per product.
 */
internal class ProductsFragment : BottomSheetPageFragment() {

    private val adapter = ProductsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwShoppingFragmentProductsBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FwShoppingFragmentProductsBinding.bind(view)
        binding.rvProducts.adapter = adapter
        binding.rvProducts.setOverScrollListener(overScrollListener)
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the products value is passed on; the other three flows just force a rebind,
            // because rows read that state from the view model at bind time.
            combine(
                viewModel.products,
                viewModel.soldOutProductIds,
                viewModel.selectedUnitIds,
                viewModel.backStack,
            ) { products, _, _, _ ->
                products
            }.collect(adapter::submit)
        }
    }

    private inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

        private var products: List<Product> = emptyList()

        fun submit(products: List<Product>) {
            this.products = products
            // Rebinds every row, so any of the four flows emitting redraws the whole list.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(FwShoppingItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val product = products[position]
            // A null unit leaves the price empty and makes the image fall back to the product's
            // images.
            val unit = viewModel.selectedUnit(product)
            val isSoldOut = viewModel.isSoldOut(product)
            with(holder.binding) {
                tvTitle.text = product.name
                tvSubTitle.text = unit?.price?.format(localeWrapper.locale).orEmpty()
                soldOutOverlay.isVisible = isSoldOut
                tvSoldOut.isVisible = isSoldOut
                // Uses the unit's image URL, otherwise the first non-null URL among the product
                // images.
                ivProductIcon.loadProductImage(unit?.image?.url ?: product.images.firstNotNullOfOrNull { it?.url })
                root.setOnSingleClick { viewModel.onProductClicked(product) }
            }
            // Runs on every bind, so a row scrolled back into view or redrawn after any flow emits
            // reports its product again.
            viewModel.onProductShown(product)
        }

        inner class ViewHolder(val binding: FwShoppingItemProductBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
