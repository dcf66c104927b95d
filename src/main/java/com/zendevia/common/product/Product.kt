/*
 * Describes a product and its purchasable units, where each unit carries its own price, options
 * and optional image.
 */
package com.zendevia.common.product

import com.zendevia.json.SerializedName

import java.io.Serializable

/**
 * Property names differ from serialized keys: id maps to externalId, internalId to id, and
 * attributeNames to options; isAvailable defaults to true but still accepts null.
 */
data class Product(
    @SerializedName(name = "externalId", order = 0)
    val id: String?,
    @SerializedName(name = "id", order = 1)
    val internalId: String,
    @SerializedName(name = "name", order = 2)
    val name: String,
    @SerializedName(name = "currency", order = 3)
    val currency: String,
    @SerializedName(name = "description", order = 4)
    val description: String?,
    @SerializedName(name = "options", order = 5)
    val attributeNames: List<String>,
    @SerializedName(name = "units", order = 6)
    val units: List<ProductUnit>,
    @SerializedName(name = "isAvailable", order = 7)
    val isAvailable: Boolean? = true,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }

    // One entry per unit, in unit order; units without an image contribute null.
    val images: List<ProductImage?>
        get() = units.map { it.image }
}
