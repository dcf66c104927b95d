package com.zendevia.player.pager

import com.zendevia.common.feed.FeedElement
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.BasicFeedElementRepository

/**
 * Registers what the pager of [embedInstanceId] offers its pages: the current, first and last
 * elements of the embed's feed, read from its [FeedRepository].
 */
fun scopedPlayerPagerFeatureModule(embedInstanceId: String): Module = module {
    // A factory, so each request gets a new object, but all of them read the same scoped
    // FeedRepository.
    scopedFactory<BasicFeedElementRepository>(embedInstanceId) {
        val feedRepository = inject<FeedRepository>(scopeId = embedInstanceId)
        object : BasicFeedElementRepository {
            override fun getCurrentElement(): FeedElement? = feedRepository.getCurrentFeedElement()

            // Reads the feed as it stands at call time. Returns null when the feed is empty.
            override fun getFirstFeedElement(): FeedElement? = feedRepository.feedElements.value.firstOrNull()

            override fun getLastFeedElement(): FeedElement? = feedRepository.feedElements.value.lastOrNull()
        }
    }
}
