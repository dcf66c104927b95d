package com.zendevia.player.pager

import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.PlayerOrchestrator

/**
 * Registers the one [PlayerOrchestrator] of [embedInstanceId], which hands out the players of its
 * pages and mutes them together.
 */
fun scopedPlayerOrchestratorModule(embedInstanceId: String): Module = module {
    // A single per embed instance, so every page of that embed shares one orchestrator.
    scopedSingle(embedInstanceId) { PlayerOrchestrator(embedInstanceId, inject()) }
}
