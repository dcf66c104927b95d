/*
 * Models streamer changes: Join, Update and Leave each carry one streamer via the shared streamer
 * property.
 */
package com.zendevia.channelconn.streamer

import com.zendevia.common.livestream.LivestreamStreamer

sealed interface StreamerEvent {
    sealed interface Streamer : StreamerEvent {
        val streamer: LivestreamStreamer

        data class Join(override val streamer: LivestreamStreamer) : Streamer
        data class Update(override val streamer: LivestreamStreamer) : Streamer
        data class Leave(override val streamer: LivestreamStreamer) : Streamer
    }

    /**
     * Carries the complete set of active streamers instead of a single change.
     */
    data class Reset(
        val activeStreamers: Set<LivestreamStreamer>,
    ) : StreamerEvent
}
