/*
 * Callers branch with a when over the two cases; the throwable in Failed may be null, so a cause
 * is not always present.
 */
package com.zendevia.livestream

/**
 * Outcome of LivestreamPlayer.joinChannel.
 */
sealed interface LivestreamJoinChannelResult {
    object Success : LivestreamJoinChannelResult
    data class Failed(val throwable: Throwable?) : LivestreamJoinChannelResult
}
