/*
 * Holds one name/value pair describing a ProductUnit; units keep these in a list under the
 * serialized key options.
 */
package com.zendevia.common.product

import com.zendevia.json.SerializedName

import java.io.Serializable

data class ProductUnitOption(
    @SerializedName(name = "name", order = 0)
    val name: String,
    @SerializedName(name = "value", order = 1)
    val value: String,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
