package com.zendevia.videofeed.di

import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.videofeed.internal.FeedViewModel

/**
 * Registers, for [embedInstanceId], the view model factory of its feed view and the manager of
 * its inline playback.
 */
fun scopedVideoFeedFeatureModule(embedInstanceId: String): Module = module {
    // All three dependencies come from the scope of embedInstanceId, the same scope the view model
    // is registered under.
    viewModel(scopeId = embedInstanceId) {
        FeedViewModel(
            feedDataRepository = inject(scopeId = embedInstanceId),
            playerOrchestrator = inject(scopeId = embedInstanceId),
            errorReporter = inject(scopeId = embedInstanceId),
        )
    }
    // There is one manager per embed scope. Every lookup under embedInstanceId gets this instance
    // and its orchestrator.
    scopedSingle(embedInstanceId) { AutoplayPlayerManager(embedInstanceId, inject(scopeId = embedInstanceId)) }
}
