/*
 * Builds the ads for a feed: a before-video ad from a video or a feed element, a between-video ad
 * from a string, and a map of between-video ads keyed by Int.
 */
package com.zendevia.ads

import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video

/**
 * Each method suspends until its ad is built.
 */
interface AdsRepository {
    suspend fun createBeforeVideoAdFrom(video: Video): BeforeVideoAd
    suspend fun createPreRollBeforeVideoAdFrom(feedElement: FeedElement): BeforeVideoAd
    suspend fun createBetweenVideoAdFrom(str: String): BetweenVideoAd
    suspend fun createRmnBetweenAdVideosFrom(): Map<Int, BetweenVideoAd>
}
