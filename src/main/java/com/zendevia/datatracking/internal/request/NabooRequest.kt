package com.zendevia.datatracking.internal.request

/**
 * A request to the backend at [endPoint]: a path such as "/api/cta_impressions" goes to the base URL, an absolute
 * URL goes where it says.
 */
internal class NabooRequest(val endPoint: String) : NabooRequestBuilder, TrackingRequest {
    /**
     * Kept in insertion order; a repeated key replaces its earlier value.
     */
    override val params: MutableMap<String, String> = LinkedHashMap()
}
