/*
 * Ad badge labels, each with its display text; from() matches text exactly, else null.
 */
package com.zendevia.common.ad

enum class AdBadgeTextType(val value: String) {
    SPONSORED("Sponsored"),
    AD("Ad");

    companion object {
        fun from(string: String): AdBadgeTextType? = values().find {
            it.value == string
        }
    }
}
