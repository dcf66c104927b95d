package com.zendevia.shopping.internal

import com.zendevia.common.product.Money
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * The amount in the currency format of [locale], e.g. "$19.99"; a code unknown to Java is written
 * after the amount.
 */
internal fun Money.format(locale: Locale): String = try {
    // Currency.getInstance throws IllegalArgumentException for a code it does not know, and the
    // fallback catches it.
    NumberFormat.getCurrencyInstance(locale)
        .apply { currency = Currency.getInstance(currencyCode.name) }
        .format(amount)
} catch (e: IllegalArgumentException) {
    "$amount ${currencyCode.name}"
}
