package com.zendevia.storyblock.internal

import androidx.lifecycle.ViewModel
import com.zendevia.di.Module
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.player.common.BasicFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.storyblock.StoryBlockCommander
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of one story block: shows the player pager, then loads the first page of the feed; a load
 * that brings no elements is told to the players' shared view model as a failed feed.
 */
internal class StoryBlockViewModel(
    private val feedRepository: FeedRepository,
    private val playerSharedViewModel: PlayerSharedViewModel,
    val storyBlockCommander: StoryBlockCommander,
    val playbackState: BasicFeedElementRepository,
    /**
     * The module that registered this view model, unloaded with it.
     */
    val module: Module?,
) : ViewModel() {

    private val _state = MutableStateFlow<StoryBlockViewState>(StoryBlockViewState.Loading)
    val state: StateFlow<StoryBlockViewState> = _state

    suspend fun loadStoryBlock() {
        // Set before the load, so the pager shows while the feed loads.
        _state.value = StoryBlockViewState.PlayerReady
        // Any result but Success counts as a failed feed; the state then stays PlayerReady and
        // never becomes Loaded.
        if (feedRepository.getFeedElements() == FeedResult.Success) {
            _state.value = StoryBlockViewState.Loaded
        } else {
            playerSharedViewModel.onEvent(UiEvent.VideoPagerLoadingFailed)
        }
    }
}
