/*
 * Shows highlighted livestream products in a vertical list and slides the view in from the end
 * side when a product is highlighted. bind looks up the view model factory in the main factories
 * under a key scoped to the embed instance and livestream. It then starts two coroutines in the
 * view tree's lifecycle scope, one feeding events into handleEvent and one collecting products.
 * bind throws if no ViewModelStoreOwner or LifecycleOwner can be found from this view.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHighlightedProductsBinding
import kotlinx.coroutines.launch

internal class HighlightProductsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding =
        FwLivestreamPlayerViewHighlightedProductsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The image loader is taken from the main factories at construction, and if no factory is
     * registered the cast of null throws, so the view cannot even be inflated.
     */
    private val adapter = HighlightProductsAdapter(
        (mainFactories[Key(ImageLoader::class.java, "", "")] as TypeFactory<*>?)
            ?.build(ParametersHolder()) as ImageLoader
    )

    private lateinit var viewModel: HighlightProductsViewModel

    private var onProductClicked: ((String) -> Unit)? = null

    fun bind(embedInstanceId: String, livestreamId: String, onProductClicked: ((String) -> Unit)) {
        val scopeId = generateFeedElementScopeId(embedInstanceId, livestreamId)
        // The view model factory is registered in the main graph under the feed element scope
        val key = Key(HighlightProductsViewModel::class.java, "", scopeId)
        val factory = mainFactories[key] as? TypeFactory<*>
        val viewModelFactory = factory?.build(ParametersHolder()) as ViewModelProvider.Factory?
        val owner = requireNotNull(findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        // The !! throws when no factory is registered under the scoped key; for one owner the same
        // key returns the same view model, so binding again with the same ids reuses it.
        viewModel = ViewModelProvider(owner, viewModelFactory!!)
            .get(getViewModelKey(key), HighlightProductsViewModel::class.java)

        this.onProductClicked = onProductClicked
        // Adapter clicks go through the view model, and the caller's callback is only invoked from
        // handleEvent when a ProductClickEvent arrives.
        adapter.onProductClick = viewModel::onProductClicked

        with(binding.highlightProductsView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HighlightProductsView.adapter
        }

        findViewTreeLifecycleOwner()?.lifecycleScope?.run {
            launch { collectEvents(viewModel, ::handleEvent) }
            launch { collectProducts(viewModel) }
        } ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
    }

    private fun handleEvent(event: HighlightEvent) {
        when (event) {
            is ShowProductEvent -> {
                // Start just outside the parent on the end side, then slide in
                val start = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    -1.0f * width
                } else {
                    (parent as ViewGroup).width.toFloat()
                }

                // Setting x shifts translationX so the view sits at start, and the animation below
                // brings translationX back to 0, its laid-out spot. Example: in LTR with a parent
                // 1080 px wide, x becomes 1080 and the view slides in from the right edge; in RTL
                // with a 300 px wide view, x becomes -300.
                x = start

                // A show event replaces the whole list, so only one product is highlighted at a
                // time.
                adapter.items.clear()
                adapter.items.add(event.product)
                adapter.notifyDataSetChanged()

                animate()
                    .translationX(0.0f)
                    .setListener(EndListener(EndAction))
                    .setDuration(100)
                    .start()
            }

            is RemoveProductEvent -> {
                val item = adapter.items.firstOrNull { it.internalId == event.productId }
                adapter.items.remove(item)
                adapter.notifyDataSetChanged()
            }

            is ProductClickEvent -> onProductClicked?.invoke(
                event.productId
            )

            else -> {}
        }
    }
}
