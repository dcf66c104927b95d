/*
 * Identifies one image by id and URL with a nullable position; each ProductUnit references at most
 * one, possibly none.
 */
package com.zendevia.common.product

import com.zendevia.json.SerializedName

import java.io.Serializable

data class ProductImage(
    @SerializedName(name = "id", order = 0)
    val id: String,
    @SerializedName(name = "url", order = 1)
    val url: String,
    @SerializedName(name = "position", order = 2)
    val position: Int?,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
