/*
 * Registers two things keyed by embedInstanceId, so each embed instance has its own. The
 * PlayerSharedViewModel gets its error reporter, event tracker, orchestrator and feed repository
 * from that same scope. The play button's view model is registered through viewModel and starts at
 * the default play button visibility.
 */
package com.zendevia.player.common

import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.widget.playpause.PlayButtonView
import com.zendevia.player.common.widget.playpause.PlayButtonViewModel
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Registers what the players of [embedInstanceId] share: one [PlayerSharedViewModel], and the
 * factory of the play button's view model.
 */
fun scopedPlayerCommonModule(embedInstanceId: String): Module = module {
    scopedSingle(embedInstanceId) {
        // When the embed's ViewOptions leave autoPlayOnComplete null,
        // PlayerOption.DEFAULT_AUTO_PLAY_ON_COMPLETE is used instead.
        PlayerSharedViewModel(
            errorReporter = inject(scopeId = embedInstanceId),
            eventTracker = inject(scopeId = embedInstanceId),
            playerOrchestrator = inject(scopeId = embedInstanceId),
            basicFeedElementRepository = inject(scopeId = embedInstanceId),
            autoPlayOnComplete = inject<ViewOptions>(scopeId = embedInstanceId).playerOption.autoPlayOnComplete
                ?: PlayerOption.DEFAULT_AUTO_PLAY_ON_COMPLETE,
        )
    }
    viewModel(scopeId = embedInstanceId) {
        PlayButtonViewModel(PlayButtonView.DEFAULT_PLAY_BUTTON_VISIBLE)
    }
}
