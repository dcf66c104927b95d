package com.zendevia.player.common.widget.poll.domain

interface PollEventsRepository {

    /**
     * Suspending calls; the continuation parameter receives the result.
     */
    suspend fun observeEvents(): ObservePollEventsResult

    /**
     * Sends the chosen option for one poll participation.
     */
    suspend fun sendPollInteraction(participationId: String, selectedOption: String): SendPollInteractionResult
}
