package com.zendevia.player.common.widget.poll.domain

/**
 * Implementations may accept answers only for the poll they observed last.
 */
interface PollEventsRepository {

    /**
     * Starts observing the poll events served by this repository.
     */
    suspend fun observeEvents(): ObservePollEventsResult

    /**
     * Sends the chosen option for one poll participation.
     */
    suspend fun sendPollInteraction(participationId: String, selectedOption: String): SendPollInteractionResult
}
