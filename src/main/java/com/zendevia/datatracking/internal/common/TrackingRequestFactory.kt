package com.zendevia.datatracking.internal.common

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.request.PixelRequest
import com.zendevia.datatracking.internal.request.PixelRequestBuilder
import com.zendevia.datatracking.internal.request.TrackingRequest

/**
 * Builds the requests of the tracking events.
 */
internal object TrackingRequestFactory {

    /**
     * Adds a pixel request of [eventType], with the parameters [configure] gives it, to the requests of
     * [trackingEvent].
     */
    fun addPixelRequest(
        trackingEvent: TrackingEvent,
        eventType: String,
        configure: PixelRequestBuilder.() -> Unit = {},
    ) {
        // configure runs before the add, and each call adds a new object, so two calls send two
        // pixels.
        trackingEvent.requests.add(PixelRequest(eventType).apply(configure))
    }

    /**
     * One request per URL, in list order; null gives none.
     */
    fun createRequests(urls: List<String>?): List<TrackingRequest> =
        urls.orEmpty().map { TrackingRequest.Url(it) }
}
