/*
 * Same two shapes as the join result; a Failed may carry no throwable.
 */
package com.zendevia.livestream

/**
 * Outcome of LivestreamPlayer.leaveChannel.
 */
sealed interface LivestreamLeaveChannelResult {
    object Success : LivestreamLeaveChannelResult
    data class Failed(val throwable: Throwable?) : LivestreamLeaveChannelResult
}
