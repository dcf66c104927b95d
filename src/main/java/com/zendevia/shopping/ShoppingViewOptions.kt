/*
 * Holds shopping view settings; only product details options, defaulted.
 */
package com.zendevia.shopping

class ShoppingViewOptions(
    val productDetailsOptions: ProductDetailsOptions = ProductDetailsOptions()
)
