/*
 * Binds each product in items to a card row, loading its first image through the image loader and
 * passing taps to onProductClick, which is read at tap time. Callers fill items directly, so the
 * adapter learns of changes only when they notify it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.Product
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding

/**
 * The highlighted products as product cards: image, name and sold-out mark; a tap goes to [onProductClick].
 */
internal class HighlightProductsAdapter(
    private val imageLoader: ImageLoader,
) : RecyclerView.Adapter<HighlightProductsAdapter.ViewHolder>() {

    class ViewHolder(val binding: FwShoppingItemProductBinding) : RecyclerView.ViewHolder(binding.root)

    val items: MutableList<Product> = mutableListOf()

    var onProductClick: (Product) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(FwShoppingItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = items[position]
        with(holder.binding) {
            tvTitle.text = product.name
            // Only an explicit false marks a product sold out; a null availability shows as
            // available.
            val soldOut = product.isAvailable == false
            soldOutOverlay.isVisible = soldOut
            tvSoldOut.isVisible = soldOut
            // No image load starts for a product without images or whose first image has a null
            // url.
            product.images.firstOrNull()?.url?.let { imageLoader.load(it, ivProductIcon) }
            root.setOnClickListener { onProductClick(product) }
        }
    }

    override fun getItemCount(): Int = items.size
}
