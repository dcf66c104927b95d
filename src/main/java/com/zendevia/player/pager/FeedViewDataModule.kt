package com.zendevia.player.pager

import com.zendevia.common.feed.FeedViewData
import com.zendevia.di.Module
import com.zendevia.di.functions.module
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Registers the [FeedViewData] of [embedInstanceId]: the feed, layout and player mode of
 * [viewOptions], with the defaults for those left unset.
 */
fun scopedFeedViewDataModule(embedInstanceId: String, viewOptions: ViewOptions): Module = module {
    // Each of the three fields falls back to its own default independently, so an embed may set
    // any subset of feed, layout and player mode.
    scopedSingle(embedInstanceId) {
        FeedViewData(
            feedResource = viewOptions.baseOption.feedResource ?: ViewOptions.DEFAULT_FEED_RESOURCE,
            feedLayout = viewOptions.layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT,
            playerMode = viewOptions.playerOption.playerMode ?: PlayerOption.DEFAULT_PLAYER_MODE,
        )
    }
}
