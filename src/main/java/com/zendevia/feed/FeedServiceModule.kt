package com.zendevia.feed

import com.zendevia.common.feed.FeedViewData
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.feed.internal.FeedRepositoryImpl
import com.zendevia.feed.internal.FeedService

/**
 * Registers the one [FeedRepository] of [embedInstanceId]; it shows the feed resource of the
 * embed's [FeedViewData] and asks the backend through the SDK's HTTP client.
 */
fun scopedFeedServiceModule(embedInstanceId: String): Module = module {
    // The FeedViewData of the same scope must be resolvable when this is first injected; its feed
    // resource stays fixed for the repository's life.
    scopedSingle<FeedRepository>(embedInstanceId) {
        FeedRepositoryImpl(
            feedResource = inject<FeedViewData>(scopeId = embedInstanceId).feedResource,
            feedService = FeedService(inject(), inject(), inject()),
        )
    }
}
