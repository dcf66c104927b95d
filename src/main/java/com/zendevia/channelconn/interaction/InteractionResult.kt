/*
 * Outcome of an interaction: a stateless success singleton, or a failure with message.
 */
package com.zendevia.channelconn.interaction

sealed interface InteractionResult {
    object Success : InteractionResult
    data class Failed(val errorMessage: String, val throwable: Throwable?) : InteractionResult
}
