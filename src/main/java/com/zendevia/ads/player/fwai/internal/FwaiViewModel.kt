package com.zendevia.ads.player.fwai.internal

import androidx.lifecycle.ViewModel
import com.zendevia.common.feed.FeedElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import java.util.concurrent.atomic.AtomicBoolean

/**
 * State of the between-video ad page of [feedElement]: whether it is in view, and the player
 * actions it sent, handed to its collector in order.
 */
internal class FwaiViewModel(
    val feedElement: FeedElement,
) : ViewModel() {

    /**
     * False until the page is first reported in view.
     */
    val visible = AtomicBoolean(false)

    /**
     * UNLIMITED means trySend never fails for lack of room, so actions sent before the page
     * collects are buffered, not dropped.
     */
    private val actionsChannel = Channel<PlayerAction>(Channel.UNLIMITED)

    /**
     * receiveAsFlow hands each action to one collector only, and two collectors would split them.
     */
    val actions: Flow<PlayerAction> = actionsChannel.receiveAsFlow()

    fun sendAction(action: PlayerAction) {
        // The trySend result is ignored. The channel is never closed here, so the send always
        // succeeds.
        actionsChannel.trySend(action)
    }
}
