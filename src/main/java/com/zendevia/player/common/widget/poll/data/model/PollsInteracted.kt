/*
 * Wraps the list of answered polls under the JSON name polls_interacted, the shape the data store
 * writes and reads.
 */
package com.zendevia.player.common.widget.poll.data.model

import com.zendevia.json.SerializedName
import java.io.Serializable

data class PollsInteracted(
    @SerializedName(name = "polls_interacted", order = 0)
    val polls: List<PollInteracted>,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
