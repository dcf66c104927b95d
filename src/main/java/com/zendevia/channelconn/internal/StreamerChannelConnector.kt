/*
 * Maps each message of the channel's streamers event to a StreamerEvent.Reset holding the whole
 * current set of streamers. The event name is always passed as the second argument to listen. A
 * failed listen becomes Failed.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.streamer.StreamerEvent
import com.zendevia.channelconn.streamer.StreamerObservable
import com.zendevia.channelconn.streamer.StreamerStartListeningResult
import com.zendevia.common.livestream.LivestreamStreamer
import kotlinx.coroutines.flow.map

/**
 * The active streamers of a multihost livestream, `streamers` with all of them as `streamers` (`uid`, `username`),
 * sent again on every change.
 */
internal class DefaultStreamerObservable(private val channel: LivestreamChannel) : StreamerObservable {
    override suspend fun startListening(): StreamerStartListeningResult =
        channel.listen(setOf(STREAMERS_EVENT), STREAMERS_EVENT, StreamerStartListeningResult::Failed) { messages ->
            StreamerStartListeningResult.Success(
                messages.map {
                    // Each message replaces the full set rather than adding to it. toSet drops
                    // entries that are equal under LivestreamStreamer's equality.
                    StreamerEvent.Reset(
                        (it.payload[STREAMERS_EVENT] as List<*>).map { streamer ->
                            streamer as Map<*, *>
                            // A missing or wrongly typed uid or username makes the cast throw. A
                            // uid such as 42.0 becomes 42.
                            LivestreamStreamer((streamer["uid"] as Number).toInt(), streamer["username"] as String)
                        }.toSet()
                    )
                }
            )
        }

    private companion object {
        const val STREAMERS_EVENT = "streamers"
    }
}
