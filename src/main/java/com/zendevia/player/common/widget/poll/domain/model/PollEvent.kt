/*
 * Closed set of poll events: a poll launched or ended, each carrying the poll, or a reset.
 */
package com.zendevia.player.common.widget.poll.domain.model

import com.zendevia.common.Interaction

sealed interface PollEvent {
    sealed interface Poll : PollEvent {
        data class Launched(val poll: Interaction.Poll) : Poll
        data class Ended(val poll: Interaction.Poll) : Poll
    }

    data class Reset(val launchedPoll: Poll.Launched?) : PollEvent
}
