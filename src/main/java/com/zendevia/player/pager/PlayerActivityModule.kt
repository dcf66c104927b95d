package com.zendevia.player.pager

import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.pager.internal.PlayerPagerViewModel

/**
 * Registers what the player activity of [embedInstanceId] needs: its [PlayerPagerViewModel], over
 * the feed of that embed.
 */
fun scopedPlayerActivityModule(embedInstanceId: String): Module = module {
    viewModel(scopeId = embedInstanceId) {
        // The view model gets the FeedRepository of the same embed instance, so it loads and
        // checks that embed's feed.
        PlayerPagerViewModel(inject(scopeId = embedInstanceId))
    }
}
