package com.zendevia.datatracking

import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [EventTracker] of [embedInstanceId], one for the life of the scope.
 */
fun scopedEventTrackingServiceModule(embedInstanceId: String): Module = module {
    // One tracker per embed scope; it is not registered for session changes.
    scopedSingle<EventTracker>(embedInstanceId) { this@module.createEventTracker(embedInstanceId) }
}
