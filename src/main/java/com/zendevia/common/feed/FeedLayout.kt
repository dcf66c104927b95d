package com.zendevia.common.feed

/**
 * Enumeration giving layout options of the [FeedResource].
 * */
enum class FeedLayout(val value: String) {
    /**
     * Each value is the wire string for its layout, not the constant's name.
     */
    GRID("grid"),

    /**
     * Maps to "carousel", not "horizontal".
     */
    HORIZONTAL("carousel"),

    VERTICAL("vertical");

    companion object {
        internal const val serialVersionUID = 1L
    }
}
