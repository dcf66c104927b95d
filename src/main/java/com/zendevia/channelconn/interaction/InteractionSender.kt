/*
 * Sends a user's answer to one livestream interaction, reporting the outcome.
 */
package com.zendevia.channelconn.interaction

interface InteractionSender {
    suspend fun sendInteraction(interactionId: String, answer: String): InteractionResult
}
