package com.zendevia.storyblock.internal

import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.player.pager.scopedPlayerOrchestratorModule
import com.zendevia.viewoptions.ViewOptions

/**
 * Registers what the story block of [embedInstanceId] needs besides the feed and player modules:
 * the feed view data of [viewOptions], the player orchestrator and its [StoryBlockViewModel].
 */
fun storyBlockModule(embedInstanceId: String, viewOptions: ViewOptions): Module = module {
    // The feed and player factories join this module, registered for the same embedInstanceId.
    factories.putAll(scopedFeedViewDataModule(embedInstanceId, viewOptions).factories)
    factories.putAll(scopedPlayerOrchestratorModule(embedInstanceId).factories)
    // Every dependency is looked up under embedInstanceId, so each story block resolves its own
    // instances.
    viewModel(scopeId = embedInstanceId) {
        StoryBlockViewModel(
            feedRepository = inject(scopeId = embedInstanceId),
            playerSharedViewModel = inject(scopeId = embedInstanceId),
            storyBlockCommander = inject(scopeId = embedInstanceId),
            playbackState = inject(scopeId = embedInstanceId),
            module = this,
        )
    }
}
