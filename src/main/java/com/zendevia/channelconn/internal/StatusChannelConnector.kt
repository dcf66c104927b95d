/*
 * Turns the messages of the channel's status event into typed livestream status events.
 * startListening asks the channel to listen for that one event and wraps the mapped message flow
 * in a success result; a failed listen is built through the Failed constructor reference. The
 * status key is both the event name and the payload field read.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.channelconn.status.LivestreamStatusObservable
import com.zendevia.channelconn.status.LivestreamStatusStartListeningResult
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import kotlinx.coroutines.flow.mapNotNull

/**
 * The livestream's status, `status` with its `status` (`idle`, `active`, `paused`, `resumed`, `completed`,
 * `updated`); an active one may carry the multihost `payload` (`token`, `uid`), a completed or updated one its
 * `replay_url` and `skips_to`. Unknown statuses are skipped.
 */
internal class DefaultLivestreamStatusObservable(private val channel: LivestreamChannel) : LivestreamStatusObservable {
    /**
     * The event name is passed as the second argument only when withReplay is true; otherwise null
     * is passed.
     */
    override suspend fun startListening(withReplay: Boolean): LivestreamStatusStartListeningResult =
        channel.listen(
            setOf(STATUS_EVENT),
            STATUS_EVENT.takeIf { withReplay },
            LivestreamStatusStartListeningResult::Failed
        ) { messages ->
            LivestreamStatusStartListeningResult.Success(
                messages.mapNotNull {
                    // Read for every message but used only by completed and updated. A value of
                    // the wrong type becomes null, and a fractional skips_to such as 12.7 is
                    // truncated to 12.
                    val replayUrl = it.payload["replay_url"] as? String
                    val skipsTo = (it.payload["skips_to"] as? Number)?.toInt()
                    // An unknown status maps to null, which mapNotNull drops. An active status
                    // with no payload map gives Activated(null), while a payload map missing token
                    // or uid makes the cast throw.
                    when (it.payload[STATUS_EVENT]) {
                        "idle" -> LivestreamStatusEvent.Idle
                        "active" -> LivestreamStatusEvent.Activated(
                            (it.payload["payload"] as? Map<*, *>)?.let { payload ->
                                MultihostLivestreamProviderPayload(payload["token"] as String, (payload["uid"] as Number).toInt())
                            }
                        )
                        "paused" -> LivestreamStatusEvent.Paused
                        "resumed" -> LivestreamStatusEvent.Resume
                        "completed" -> LivestreamStatusEvent.CompleteLivestream(replayUrl, skipsTo)
                        "updated" -> LivestreamStatusEvent.UpdateLivestream(replayUrl, skipsTo)
                        else -> null
                    }
                }
            )
        }

    private companion object {
        /**
         * The same string is the listened event and the payload key.
         */
        const val STATUS_EVENT = "status"
    }
}
