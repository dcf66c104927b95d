package com.zendevia.datatracking.internal.request

/**
 * A request to the pixel host for an event of type [eventType]; [params] keep the order they were added in.
 */
internal class PixelRequest(val eventType: String) : PixelRequestBuilder, TrackingRequest {
    override val params: MutableMap<String, Any> = LinkedHashMap()

    /**
     * A repeated key replaces the value but keeps its first position.
     */
    override fun add(key: String, value: Any) {
        params[key] = value
    }

    override fun add(map: Map<String, Any>) {
        params.putAll(map)
    }
}
