/*
 * Shows the product currently open in the sheet as rows: a header, an optional description and one
 * row per attribute name. The back stack, products and selected unit ids are combined, and any
 * emission asks the view model for the current product and rebuilds the rows. The header's price
 * and image come from the selected unit, falling back to the product's own images. Tapping an
 * option row reports the product and attribute name to the view model.
 */
package com.zendevia.shopping.internal.productdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.Product
import com.zendevia.shopping.R
import com.zendevia.shopping.databinding.FwShoppingFragmentProductDetailsBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsDescriptionBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsHeaderBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsOptionsBinding
import com.zendevia.shopping.internal.format
import com.zendevia.utility.setOnSingleClick
import com.zendevia.shopping.internal.bottomsheet.BottomSheetPageFragment
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The details of the product opened in the sheet: a header with image, name and price of the
 * chosen unit, the description, and a row per option that opens its values.
 */
internal class ProductDetailsFragment : BottomSheetPageFragment() {

    private val adapter = ProductDetailsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwShoppingFragmentProductDetailsBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FwShoppingFragmentProductDetailsBinding.bind(view)
        binding.rvProductDetails.adapter = adapter
        binding.rvProductDetails.setOverScrollListener(overScrollListener)
        viewLifecycleOwner.lifecycleScope.launch {
            // None of the three values is used; each flow only triggers a fresh read of the
            // current product.
            combine(viewModel.backStack, viewModel.products, viewModel.selectedUnitIds) { _, _, _ ->
                viewModel.currentProduct()
            }.collect { product ->
                // The last product stays shown while the sheet moves to another screen.
                product?.let(adapter::submit)
            }
        }
    }

    /**
     * Each item kind maps to exactly one view type in getItemViewType.
     */
    private sealed interface Item {
        object Header : Item
        data class Description(val text: String) : Item
        data class Option(val name: String, val value: String) : Item
    }

    private inner class ProductDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var product: Product? = null
        private var items: List<Item> = emptyList()

        fun submit(product: Product) {
            // The unit is read here for the option values; the header reads it again at bind time.
            val unit = viewModel.selectedUnit(product)
            this.product = product
            // A null or blank description adds no row. For example, attributes ["Size", "Color"]
            // and a selected unit with only Size=M give [Header, Option(Size, "M"), Option(Color,
            // "")]. With no selected unit, every option value is empty.
            items = listOf(Item.Header) +
                listOfNotNull(product.description?.takeIf { it.isNotBlank() }?.let { Item.Description(it) }) +
                product.attributeNames.map { name ->
                    Item.Option(name, unit?.options?.firstOrNull { it.name == name }?.value.orEmpty())
                }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * The when is exhaustive over the sealed items, so a new item kind fails to compile until
         * it gets a type here.
         */
        override fun getItemViewType(position: Int): Int = when (items[position]) {
            Item.Header -> HEADER_TYPE
            is Item.Description -> DESCRIPTION_TYPE
            is Item.Option -> OPTION_TYPE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The else branch serves OPTION_TYPE, and it would inflate the option layout for any
            // other number too.
            val root = when (viewType) {
                HEADER_TYPE -> FwShoppingItemProductDetailsHeaderBinding.inflate(inflater, parent, false).root
                DESCRIPTION_TYPE -> FwShoppingItemProductDetailsDescriptionBinding.inflate(inflater, parent, false).root
                else -> FwShoppingItemProductDetailsOptionsBinding.inflate(inflater, parent, false).root
            }
            // The holder keeps no binding; onBindViewHolder binds itemView afresh by type, which
            // is sound because the view type fixed its layout here.
            return object : RecyclerView.ViewHolder(root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = product ?: return
            when (val item = items[position]) {
                Item.Header -> with(FwShoppingItemProductDetailsHeaderBinding.bind(holder.itemView)) {
                    val unit = viewModel.selectedUnit(product)
                    tvTitle.text = product.name
                    // The subtitle is empty when there is no selected unit or it has no price.
                    tvSubTitle.text = unit?.price?.format(localeWrapper.locale).orEmpty()
                    // Uses the unit's image URL, otherwise the first non-null URL among the
                    // product images, which may hold null entries.
                    ivProductIcon.loadProductImage(unit?.image?.url ?: product.images.firstNotNullOfOrNull { it?.url })
                }
                is Item.Description -> with(FwShoppingItemProductDetailsDescriptionBinding.bind(holder.itemView)) {
                    tvTitle.setText(R.string.fw_shopping__description)
                    tvSubTitle.text = item.text
                }
                is Item.Option -> with(FwShoppingItemProductDetailsOptionsBinding.bind(holder.itemView)) {
                    tvTitle.text = item.name
                    tvSubTitle.text = item.value
                    root.setOnSingleClick { viewModel.onOptionClicked(product, item.name) }
                }
            }
        }
    }

    companion object {
        /**
         * These three values must stay distinct and in step with getItemViewType and
         * onCreateViewHolder.
         */
        private const val HEADER_TYPE = 0
        private const val DESCRIPTION_TYPE = 1
        private const val OPTION_TYPE = 2
    }
}
