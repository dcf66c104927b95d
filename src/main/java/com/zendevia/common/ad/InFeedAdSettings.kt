package com.zendevia.common.ad

import java.io.Serializable

/**
 * [InFeedAdSettings] is the configuration of ads settings for InFeed Ads.
 */
internal data class InFeedAdSettings(
    val adTagUrl: String,
    val positions: List<Int>
) : Serializable {
    /**
     * Keeping serialVersionUID fixed lets serialized instances still be read back after compatible
     * class changes.
     */
    companion object {
        const val serialVersionUID = 1L
    }
}
