/*
 * Holds the option chosen in one poll, serialized with the JSON names id and selected_option.
 */
package com.zendevia.player.common.widget.poll.data.model

import com.zendevia.json.SerializedName
import java.io.Serializable

data class PollInteracted(
    @SerializedName(name = "id", order = 0)
    val id: String,
    @SerializedName(name = "selected_option", order = 1)
    val selectedOption: String,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }

    /**
     * Equality ignores selectedOption, so two records for one poll with different options count as
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is PollInteracted && other.id == id

    override fun hashCode() = id.hashCode()
}
