/*
 * Groups a poll's id, prompt, ordered option list and non-null tally.
 */
package com.zendevia.channelconn.interaction

data class Poll(
    val id: String,
    val prompt: String,
    val options: List<PollOption>,
    val tally: PollTally,
)
