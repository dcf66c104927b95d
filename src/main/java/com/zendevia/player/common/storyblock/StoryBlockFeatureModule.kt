/*
 * Builds one story-block state per embed instance and binds it under that instance's scope id as
 * both the observable and the commander. Full-screen changes written through the commander are
 * read through the observable. The current player is looked up from the same scope's orchestrator
 * each time it is read.
 */
package com.zendevia.player.common.storyblock

import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.player.Player
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Registers the story-block state of [embedInstanceId]: one object answers as both
 * [StoryBlockObservable] and [StoryBlockCommander]. [isStoryBlock] is false for the full-screen
 * player.
 */
fun scopedStoryBlockFeatureModule(embedInstanceId: String, isStoryBlock: Boolean): Module = module {
    // Created once when the module is built, so both bindings below hand out this same instance.
    val storyBlockState = StoryBlockState(isStoryBlock, embedInstanceId)
    scopedSingle<StoryBlockObservable>(embedInstanceId) { storyBlockState }
    scopedSingle<StoryBlockCommander>(embedInstanceId) { storyBlockState }
}

private class StoryBlockState(
    override val isStoryBlock: Boolean,
    private val embedInstanceId: String,
) : StoryBlockObservable, StoryBlockCommander {

    /**
     * Resolved on every read rather than stored, so it reflects whichever player the orchestrator
     * holds at that moment.
     */
    override val currentPlayer: Player?
        get() = inject<PlayerOrchestrator>(scopeId = embedInstanceId).currentPlayer

    override val isStoryBlockFullScreenStateFlow = MutableStateFlow(false)

    override fun onStoryBlockFullScreenChanged(isFullScreen: Boolean) {
        isStoryBlockFullScreenStateFlow.value = isFullScreen
    }
}
