/*
 * Closed set of livestream item kinds, each carrying a string id.
 */
package com.zendevia.channelconn.entity

import com.zendevia.channelconn.interaction.PollTally

sealed interface LivestreamEntity {
    val id: String

    /**
     * Unlike Poll, this entity's tally is nullable.
     */
    data class PollEntity(override val id: String, val tally: PollTally?) : LivestreamEntity

    data class ProductEntity(override val id: String) : LivestreamEntity

    data class QuestionEntity(override val id: String) : LivestreamEntity
}
