/*
 * Per-key integer counts in a map, plus a separately stored total.
 */
package com.zendevia.channelconn.interaction

data class PollTally(
    val optionTally: Map<String, Int>,
    val total: Int,
)
