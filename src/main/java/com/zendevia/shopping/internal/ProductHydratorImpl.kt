package com.zendevia.shopping.internal

import com.zendevia.common.product.Product
import com.zendevia.shopping.ProductHydrator

/**
 * Edits a copy of [products]; [completeHydration] hands the edited list to [onHydrated].
 */
internal class ProductHydratorImpl(
    products: List<Product>,
    private val onHydrated: (List<Product>) -> Unit,
) : ProductHydrator {

    /**
     * A copy, so edits never change the caller's list.
     */
    private val products = products.toMutableList()

    /**
     * An id that matches no product changes nothing.
     */
    override fun hydrate(id: String, builderBlock: ProductHydrator.ProductBuilder.() -> ProductHydrator.ProductBuilder) {
        // Only the first product with a matching id is edited.
        val index = products.indexOfFirst { it.id == id }
        if (index != -1) {
            products[index] = ProductHydrator.ProductBuilder(products[index]).builderBlock().product
        }
    }

    override fun completeHydration(): List<Product> {
        // A snapshot, so later hydrate calls do not alter the list onHydrated already got.
        val hydratedProducts = products.toList()
        onHydrated(hydratedProducts)
        return hydratedProducts
    }
}
