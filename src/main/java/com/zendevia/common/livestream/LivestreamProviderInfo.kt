/*
 * Pairs a provider name with a multihost payload that may be null, and both are written under
 * named fields.
 */
package com.zendevia.common.livestream

import com.zendevia.json.SerializedName
import java.io.Serializable

data class LivestreamProviderInfo(
    @SerializedName(name = "name", order = 0)
    val name: LivestreamProvider,
    @SerializedName(name = "payload", order = 1)
    val payload: MultihostLivestreamProviderPayload?,
) : Serializable {
    companion object {
        /**
         * Fixed Java serialization version id; changing it breaks reading previously serialized
         * instances.
         */
        @Suppress("UNUSED")
        const val serialVersionUID: Long = 1L
    }
}
