/*
 * Defines product hydration: products are updated by id through builder blocks, then the finished
 * list is collected with completeHydration. Each builder holds an immutable Product or
 * ProductUnit. Every call replaces it with a modified copy and returns the builder itself, so
 * calls chain. ProductBuilder.variant runs a nested ProductVariantBuilder on one unit and writes
 * the result back into the product.
 */
package com.zendevia.shopping

import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit

interface ProductHydrator {

    fun hydrate(id: String, builderBlock: ProductBuilder.() -> ProductBuilder)

    fun completeHydration(): List<Product>

    class ProductBuilder(
        internal var product: Product,
    ) {
        fun name(name: String): ProductBuilder {
            product = product.copy(name = name)
            return this
        }

        fun description(description: String): ProductBuilder {
            product = product.copy(description = description)
            return this
        }

        fun isAvailable(isAvailable: Boolean): ProductBuilder {
            product = product.copy(isAvailable = isAvailable)
            return this
        }

        fun variant(id: String, builderBlock: ProductVariantBuilder.() -> ProductVariantBuilder): ProductBuilder {
            // An id that matches no unit leaves the product unchanged rather than failing, and
            // with duplicate ids only the first match is edited.
            val productUnit = product.units.firstOrNull { it.id == id } ?: return this
            val updatedUnit = ProductVariantBuilder(productUnit).builderBlock().productUnit
            // The edited unit is appended after the removal, so it moves to the end: editing the
            // first of units A, B, C yields B, C, A'.
            val productUnits = product.units.toMutableList().apply {
                remove(productUnit)
                add(updatedUnit)
            }
            product = product.copy(units = productUnits)
            return this
        }
    }

    class ProductVariantBuilder(
        internal var productUnit: ProductUnit,
    ) {

        fun name(name: String): ProductVariantBuilder {
            productUnit = productUnit.copy(name = name)
            return this
        }

        fun imageUrl(url: String): ProductVariantBuilder {
            // When there is no image, the safe call keeps it null, so the url has no effect.
            productUnit = productUnit.copy(image = productUnit.image?.copy(url = url))
            return this
        }

        fun isAvailable(isAvailable: Boolean): ProductVariantBuilder {
            productUnit = productUnit.copy(isAvailable = isAvailable)
            return this
        }

        fun url(url: String): ProductVariantBuilder {
            productUnit = productUnit.copy(url = url)
            return this
        }

        fun currency(currencyCode: CurrencyCode): ProductVariantBuilder {
            productUnit = productUnit.copy(price = productUnit.price.copy(currencyCode = currencyCode))
            return this
        }

        fun price(price: Double): ProductVariantBuilder {
            productUnit = productUnit.copy(price = productUnit.price.copy(amount = price))
            return this
        }
    }
}
