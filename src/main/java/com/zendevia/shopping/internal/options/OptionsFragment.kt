/*
 * Shows the values of one product option as a tappable list. The view model's back stack and
 * product list are combined, and each time either emits the top page is read. Only when that page
 * is an options page, and its product is found by id, does the adapter rebuild its rows from the
 * view model's values for that option. A tap on a row goes back to the view model with the product
 * and option name the rows were built for.
 */
package com.zendevia.shopping.internal.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.Product
import com.zendevia.shopping.databinding.FwShoppingFragmentOptionsBinding
import com.zendevia.shopping.databinding.FwShoppingItemOptionValueBinding
import com.zendevia.shopping.internal.bottomsheet.BottomSheetPage
import com.zendevia.shopping.internal.bottomsheet.BottomSheetPageFragment
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The values of one option of a product; choosing one picks the unit with it.
 */
internal class OptionsFragment : BottomSheetPageFragment() {

    /**
     * Created with the fragment rather than the view, so the same adapter and its rows outlast a
     * view recreation and are attached again in onViewCreated.
     */
    private val adapter = OptionValuesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwShoppingFragmentOptionsBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FwShoppingFragmentOptionsBinding.bind(view)
        binding.rvOptions.adapter = adapter
        binding.rvOptions.setOverScrollListener(overScrollListener)
        viewLifecycleOwner.lifecycleScope.launch {
            // Products is combined only so that a change to the list re-runs the lookup; its value
            // is ignored and the product is fetched by id instead. When the top page is not an
            // options page or the product is missing, collect returns and the list keeps its last
            // rows.
            combine(viewModel.backStack, viewModel.products) { backStack, _ ->
                backStack.lastOrNull() as? BottomSheetPage.Options
            }.collect { page ->
                val product = page?.let { viewModel.product(it.productId) } ?: return@collect
                adapter.submit(product, page.optionName)
            }
        }
    }

    private inner class OptionValuesAdapter : RecyclerView.Adapter<OptionValuesAdapter.ViewHolder>() {

        /**
         * Null until the first submit; getItemCount is zero until then anyway.
         */
        private var product: Product? = null
        private var optionName = ""
        /**
         * Each pair is a value's text and whether it is available. Unavailable values stay in the
         * list and stay tappable; they are only marked.
         */
        private var values: List<Pair<String, Boolean>> = emptyList()

        fun submit(product: Product, optionName: String) {
            this.product = product
            this.optionName = optionName
            values = viewModel.optionValues(product, optionName)
            // Rebinds every row, since a new option can replace the whole list.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = values.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(FwShoppingItemOptionValueBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val product = product ?: return
            val (value, isAvailable) = values[position]
            holder.binding.title.text = value
            holder.binding.tvUnavailable.isVisible = !isAvailable
            // The listener captures the product and option from the last submit; the next submit
            // rebinds all rows, which replaces these captures.
            holder.binding.root.setOnSingleClick { viewModel.onOptionValueSelected(product, optionName, value) }
        }

        inner class ViewHolder(val binding: FwShoppingItemOptionValueBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
