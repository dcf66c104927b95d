/*
 * Describes a replay as a URL plus a skipsTo value that may be null.
 */
package com.zendevia.common.livestream

import com.zendevia.json.SerializedName
import java.io.Serializable

data class LivestreamReplay(
    @SerializedName(name = "replayUrl", order = 0)
    val replayUrl: String,
    @SerializedName(name = "skipsTo", order = 1)
    val skipsTo: Int?,
) : Serializable {
    companion object {
        /**
         * Changing this id stops previously serialized replays from being read back.
         */
        @Suppress("UNUSED")
        const val serialVersionUID: Long = 1L
    }
}
