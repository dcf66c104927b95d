package com.zendevia.ads.player.ima.internal

import androidx.lifecycle.ViewModel
import com.zendevia.common.feed.BeforeVideoAd
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import java.util.concurrent.atomic.AtomicBoolean

/**
 * State of the pre-roll ad page of [beforeVideoAd]: whether it is in view, and the player events
 * it dispatched, handed to its collector in order.
 */
internal class ImaAdsViewModel(
    val beforeVideoAd: BeforeVideoAd,
) : ViewModel() {

    /**
     * False until the page is first reported in view.
     */
    val isVisible = AtomicBoolean(false)

    /**
     * UNLIMITED means trySend never fails for lack of room, so events dispatched before the page
     * collects are buffered, not dropped.
     */
    private val eventsChannel = Channel<ImaAdsEvent>(Channel.UNLIMITED)

    /**
     * receiveAsFlow hands each event to one collector only, and two collectors would split them.
     */
    val events: Flow<ImaAdsEvent> = eventsChannel.receiveAsFlow()

    fun dispatch(event: ImaAdsEvent) {
        // The trySend result is ignored. The channel is never closed here, so the send always
        // succeeds.
        eventsChannel.trySend(event)
    }
}
