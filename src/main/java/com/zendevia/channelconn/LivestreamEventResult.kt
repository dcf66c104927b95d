/*
 * Livestream event outcome: a shared Success object, or Failed holding a nullable cause.
 */
package com.zendevia.channelconn

sealed interface LivestreamEventResult {

    object Success : LivestreamEventResult

    data class Failed(val throwable: Throwable?) : LivestreamEventResult
}
