package com.zendevia.player.pager.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.feed.FeedRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Opens the player of the activity: the feed of the embed is loaded when it has no elements yet (a
 * player started from a link), then the pager is shown at the selected element, or the player
 * closes when the feed stays empty.
 */
internal class PlayerPagerViewModel(
    private val feedRepository: FeedRepository,
) : ViewModel() {

    /**
     * Buffered, so actions sent before the activity collects are kept until it does. Each action
     * reaches one collector only.
     */
    private val actions = Channel<PlayerPagerAction>(Channel.BUFFERED)

    val viewActions: Flow<PlayerPagerAction> = actions.receiveAsFlow()

    fun onEvent(event: PlayerPagerEvent) {
        when (event) {
            is PlayerPagerEvent.Init -> init(event.selectedIndex)
        }
    }

    private fun init(selectedIndex: Int) {
        viewModelScope.launch {
            actions.send(PlayerPagerAction.ShowLoading)
            if (feedRepository.feedElements.value.isEmpty()) {
                feedRepository.getFeedElements()
            }
            // Still empty after the fetch, so the player closes and ShowPlayer is never sent.
            if (feedRepository.feedElements.value.isEmpty()) {
                actions.send(PlayerPagerAction.Finish)
                return@launch
            }
            actions.send(PlayerPagerAction.ShowPlayer(selectedIndex))
            actions.send(PlayerPagerAction.HideLoading)
        }
    }
}
