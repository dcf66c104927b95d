/*
 * Serializable value holding a feed's source, layout and player mode, compared by value across all
 * three.
 */
package com.zendevia.common.feed

import com.zendevia.common.PlayerMode

import java.io.Serializable

data class FeedViewData(
    val feedResource: FeedResource,
    val feedLayout: FeedLayout,
    val playerMode: PlayerMode
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
