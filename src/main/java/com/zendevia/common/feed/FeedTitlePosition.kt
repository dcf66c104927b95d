/*
 * Lists the two title placements a feed can use, NESTED and STACKED.
 */
package com.zendevia.common.feed

enum class FeedTitlePosition {
    NESTED,
    STACKED;

    companion object {
        const val serialVersionUID = 1L
    }
}
