/*
 * Pairs a Double amount with a currency code in a Java-serializable data class whose equality
 * compares both fields.
 */
package com.zendevia.common.product

import com.zendevia.json.SerializedName

import java.io.Serializable

data class Money(
    @SerializedName(name = "amount", order = 0)
    val amount: Double,
    @SerializedName(name = "currencyCode", order = 1)
    val currencyCode: CurrencyCode,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
