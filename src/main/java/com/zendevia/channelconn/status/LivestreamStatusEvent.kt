package com.zendevia.channelconn.status

import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload

public sealed interface LivestreamStatusEvent {

    /**
     * Idle is the state before any activation and maps to LivestreamStatus.IDLE.
     */
    public object Idle : LivestreamStatusEvent

    /**
     * A Activated event represents that the livestream is active.
     * The payload, if present, carries the multihost livestream provider information.
     */
    public data class Activated(val payload: MultihostLivestreamProviderPayload?) : LivestreamStatusEvent

    /**
     * A Paused event represents the state when the livestream has been paused.
     */
    public object Paused : LivestreamStatusEvent

    /**
     * A Resume event represents the state when the livestream has been resumed.
     */
    public object Resume : LivestreamStatusEvent

    /**
     * Represents an event indicating that a livestream has ended and can now play the replay.
     * @param replayUrl The URL of the replay
     * @param skipsTo The position in the replay to skip to
     */
    public data class CompleteLivestream(val replayUrl: String?, val skipsTo: Int?) : LivestreamStatusEvent

    /**
     * Represents an event when the status of a completed livestream gets updated.
     * @param replayUrl The URL of the replay
     * @param skipsTo The position in the replay to skip to
     */
    public data class UpdateLivestream(val replayUrl: String?, val skipsTo: Int?) : LivestreamStatusEvent

    /**
     * Maps an event to the status to show, or null when it does not change the status.
     * UpdateLivestream always yields null here.
     */
    public fun mapToStatus(hasVideoUri:Boolean): LivestreamStatus? {
        return when(this) {
            is Activated, Resume ->  {
                LivestreamStatus.ACTIVE
            }
            is CompleteLivestream -> {
                // A finished stream reports REPLAY only when a video URI exists to play, otherwise
                // COMPLETED.
                if (hasVideoUri) LivestreamStatus.REPLAY else LivestreamStatus.COMPLETED
            }
            Paused -> {
                LivestreamStatus.PAUSED
            }
            Idle -> {
                LivestreamStatus.IDLE
            }
            else -> null
        }
    }

}
