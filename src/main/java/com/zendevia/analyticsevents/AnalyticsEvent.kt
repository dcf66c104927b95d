package com.zendevia.analyticsevents

/**
 * Marks the events the SDK publishes to the host app through the analytics bus.
 */
interface AnalyticsEvent
