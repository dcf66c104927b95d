/*
 * Outcome of fetching a poll tally: the tally, or a failure with an optional cause.
 */
package com.zendevia.player.common.widget.poll.data.model

import com.zendevia.common.Interaction

internal sealed interface PollTallyFetchResult {
    data class Success(val pollTally: Interaction.Poll) : PollTallyFetchResult
    data class Failed(val throwable: Throwable?) : PollTallyFetchResult
}
