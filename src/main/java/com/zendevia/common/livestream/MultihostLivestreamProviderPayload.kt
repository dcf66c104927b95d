/*
 * Token and uid for a multihost provider; it fills the payload field of LivestreamProviderInfo, so
 * it must be Serializable too.
 */
package com.zendevia.common.livestream

import com.zendevia.json.SerializedName
import java.io.Serializable

data class MultihostLivestreamProviderPayload(
    @SerializedName(name = "token", order = 0)
    val token: String,
    @SerializedName(name = "uid", order = 1)
    val uid: Int,
    ) : Serializable {
    companion object {
        /**
         * Changing this id breaks reading previously serialized copies.
         */
        @Suppress("UNUSED")
        const val serialVersionUID: Long = 1L
    }
}
