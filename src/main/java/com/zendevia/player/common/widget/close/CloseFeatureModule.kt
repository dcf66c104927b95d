/*
 * Binds one close-button view model per feed element. Story-block state and error reporting come
 * from the embed's scope, while PiP state, PiP commands and logging come from global bindings.
 */
package com.zendevia.player.common.widget.close

import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.error.FwErrorReporter
import com.zendevia.logger.Logger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockObservable

/**
 * Registers the [CloseViewModel] of the feed element [feedElementId] of [embedInstanceId], under the
 * scope id [CloseView] looks it up with.
 */
fun scopedCloseFeatureModule(embedInstanceId: String, feedElementId: String): Module = module {
    // Keyed by both the embed id and the feed element id, so the view model's lookup must use the
    // same pair.
    viewModel(scopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)) {
        CloseViewModel(
            storyBlockObservable = inject(scopeId = embedInstanceId),
            pipObservable = inject(),
            pipCommander = inject(),
            logger = inject(),
            errorReporter = inject(scopeId = embedInstanceId),
        )
    }
}
