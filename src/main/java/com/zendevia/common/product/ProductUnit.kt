/*
 * Describes one purchasable variant of a Product, with its own Money price, url, option name/value
 * pairs and optional image.
 */
package com.zendevia.common.product

import com.zendevia.json.SerializedName

import java.io.Serializable

/**
 * As in Product, id serializes under externalId and internalId under id; isAvailable defaults to
 * true yet may be null.
 */
data class ProductUnit(
    @SerializedName(name = "externalId", order = 0)
    val id: String?,
    @SerializedName(name = "id", order = 1)
    val internalId: String,
    @SerializedName(name = "name", order = 2)
    val name: String?,
    @SerializedName(name = "price", order = 3)
    val price: Money,
    @SerializedName(name = "url", order = 4)
    val url: String,
    @SerializedName(name = "options", order = 5)
    val options: List<ProductUnitOption>,
    @SerializedName(name = "image", order = 6)
    val image: ProductImage?,
    @SerializedName(name = "isAvailable", order = 7)
    val isAvailable: Boolean? = true,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
