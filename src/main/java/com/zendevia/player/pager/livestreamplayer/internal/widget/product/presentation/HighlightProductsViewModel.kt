package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import androidx.lifecycle.ViewModel
import com.zendevia.channelconn.entity.HighlightEntityEvent
import com.zendevia.channelconn.entity.HighlightEntityObservable
import com.zendevia.channelconn.entity.HighlightEntityStartListeningResult
import com.zendevia.channelconn.entity.LivestreamEntity
import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.MutableSharedFlow

internal sealed interface HighlightEvent

/** Shows [product] as the highlighted one. */
internal data class ShowProductEvent(val product: Product) : HighlightEvent

/** Takes the highlighted product away. */
internal data class RemoveProductEvent(val productId: String) : HighlightEvent

/** The viewer tapped the highlighted product. */
internal data class ProductClickEvent(val productId: String) : HighlightEvent

/**
 * The product of the livestream its host highlights, one at a time: the channel names it by its id among the
 * livestream's [products].
 */
internal class HighlightProductsViewModel(
    private val products: List<Product>,
    private val highlightEntityObservable: HighlightEntityObservable,
) : ViewModel() {

    /**
     * The unbounded buffer means tryEmit never fails. Events emitted while nothing collects are
     * lost.
     */
    val events = MutableSharedFlow<HighlightEvent>(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Read and written only by show.
     */
    private var highlighted: Product? = null

    fun onProductClicked(product: Product) {
        events.tryEmit(ProductClickEvent(product.internalId))
    }

    /**
     * Follows the highlighted entities of the channel while the caller runs.
     */
    suspend fun collectProducts() {
        // If the start fails, the call returns at once and nothing is ever highlighted.
        val result = highlightEntityObservable.startListening() as? HighlightEntityStartListeningResult.Success ?: return
        // A reset replaces the highlight, and clears it when the reset holds no known product. A
        // highlight naming no known product keeps the current one. An unhighlight clears only when
        // it names the current product.
        result.highlightEntityEventFlow.collect { event ->
            when (event) {
                is HighlightEntityEvent.ResetEvent -> show(productOf(event.highlightedEntities))
                is HighlightEntityEvent.EntityEvent.Highlighted -> productOf(listOf(event.entity))?.let(::show)
                is HighlightEntityEvent.EntitiesEvent.Highlighted -> productOf(event.entities)?.let(::show)
                is HighlightEntityEvent.EntityEvent.UnHighlighted -> if (event.entity.id == highlighted?.internalId) show(null)
                is HighlightEntityEvent.EntitiesEvent.UnHighlighted ->
                    if (event.entities.any { it.id == highlighted?.internalId }) show(null)
            }
        }
    }

    /**
     * The livestream's product of the last product entity in [entities], if any.
     */
    private fun productOf(entities: List<LivestreamEntity>): Product? =
        entities.filterIsInstance<LivestreamEntity.ProductEntity>().lastOrNull()?.let { entity ->
            products.firstOrNull { it.internalId == entity.id }
        }

    private fun show(product: Product?) {
        // The same product again emits nothing. A switch emits Remove for the old product before
        // Show for the new one, so a collector never holds two.
        if (product == highlighted) return
        highlighted?.let { events.tryEmit(RemoveProductEvent(it.internalId)) }
        highlighted = product
        product?.let { events.tryEmit(ShowProductEvent(it)) }
    }
}

internal suspend fun collectEvents(viewModel: HighlightProductsViewModel, onEvent: (HighlightEvent) -> Unit) {
    viewModel.events.collect(onEvent)
}

internal suspend fun collectProducts(viewModel: HighlightProductsViewModel) {
    viewModel.collectProducts()
}
