/*
 * Closed set of livestream events, each carrying the livestream id, so a `when` over them can be
 * exhaustive.
 */
package com.zendevia.analyticsevents.livestream

import com.zendevia.analyticsevents.AnalyticsEvent

sealed class LivestreamAnalyticEvent : AnalyticsEvent {

    /**
     * These are plain classes, not data classes, so instances compare by identity rather than by
     * field values.
     */
    class UserJoined(val livestreamId: String) : LivestreamAnalyticEvent()

    class UserLeft(val livestreamId: String) : LivestreamAnalyticEvent()

    class UserSentChatMessage(
        val livestreamId: String,
        val username: String,
        val messageId: String,
        val messageText: String,
    ) : LivestreamAnalyticEvent()

    class UserSentLike(val livestreamId: String) : LivestreamAnalyticEvent()
}
