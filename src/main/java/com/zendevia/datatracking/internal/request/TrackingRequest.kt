package com.zendevia.datatracking.internal.request

/**
 * One request a [com.zendevia.datatracking.TrackingEvent] asks the tracker to send: a [PixelRequest], a
 * [NabooRequest] or a [Url] given by a VAST document.
 */
internal sealed interface TrackingRequest {

    /**
     * A URL called as it is, with no parameters or headers of the SDK. A plain class, so two requests for the same
     * URL are both kept and both sent.
     */
    class Url(val url: String) : TrackingRequest
}
