package com.zendevia.datatracking.internal.request

/**
 * Collects the parameters of a pixel request; values keep their own type until the request is sent.
 */
internal interface PixelRequestBuilder {
    /**
     * When sent, a Map value becomes JSON text; any other value is sent as its toString.
     */
    val params: MutableMap<String, Any>

    /**
     * Replaces any value already under [key].
     */
    fun add(key: String, value: Any)

    /**
     * Adds every entry of [map], in its iteration order.
     */
    fun add(map: Map<String, Any>)
}
