/*
 * Builds a module with one factory, scoped to the embed instance, for the share use case. The
 * event tracker, feed repository, error reporter and feed view data come from the embed's scope,
 * while the analytics reporter and logger are injected without a scope id. The resource provider
 * and share helper are built around the given activity.
 */
package com.zendevia.player.pager.optionmenu

import android.app.Activity
import com.zendevia.common.feed.FeedViewData
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.ShareContentHelper
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.share.ShareResourceProvider

/**
 * Registers the [ShareCurrentContentUseCase] of [embedInstanceId]: it shares the current element of
 * the embed's feed through the share sheet of [activity].
 */
fun scopedShareFeatureModule(embedInstanceId: String, activity: Activity): Module = module {
    scopedFactory(embedInstanceId) {
        ShareCurrentContentUseCase(
            eventTracker = inject(scopeId = embedInstanceId),
            analyticsReporter = inject(),
            resourceProvider = ShareResourceProvider(activity),
            logger = inject(),
            feedRepository = inject(scopeId = embedInstanceId),
            shareHelper = ShareContentHelper(activity),
            errorReporter = inject(scopeId = embedInstanceId),
            feedResourceInfoProvider = FeedResourceInfoProvider(
                inject<FeedViewData>(scopeId = embedInstanceId).feedResource
            ),
        )
    }
}
