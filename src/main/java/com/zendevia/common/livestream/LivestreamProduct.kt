/*
 * Value wrapping only a product id; equality compares that id.
 */
package com.zendevia.common.livestream

data class LivestreamProduct(
    val id: String,
)
