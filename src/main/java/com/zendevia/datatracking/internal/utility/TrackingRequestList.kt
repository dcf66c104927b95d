package com.zendevia.datatracking.internal.utility

import com.zendevia.datatracking.internal.request.TrackingRequest

/**
 * The requests of one event in the order they were added. Requests compare by identity, so nothing added is
 * dropped as a duplicate.
 */
internal class TrackingRequestList : MutableSet<TrackingRequest> by LinkedHashSet()
