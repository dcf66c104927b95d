package com.zendevia.common.ad

import java.io.Serializable

/**
 * [AdSettings] is the configuration of ads for stream.
 */
internal data class AdSettings(
    val inVideoPagerAdSettings: InVideoPagerAdSettings?,
    val inFeedAdSettings: InFeedAdSettings?,
    val duplicateTracking: Boolean
) : Serializable {
    /**
     * Keeping serialVersionUID fixed lets serialized instances still be read back after compatible
     * class changes.
     */
    companion object {
        const val serialVersionUID = 1L
    }
}
