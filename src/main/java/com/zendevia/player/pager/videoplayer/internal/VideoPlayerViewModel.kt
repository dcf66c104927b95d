package com.zendevia.player.pager.videoplayer.internal

import androidx.lifecycle.ViewModel
import com.zendevia.common.feed.Video
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import java.util.concurrent.atomic.AtomicBoolean

/**
 * State of the video page of [feedElement]: whether it is in view, and the player actions it
 * dispatched, handed to its collector in order.
 */
internal class VideoPlayerViewModel(
    val feedElement: Video,
) : ViewModel() {

    /**
     * False until the page is first reported in view.
     */
    val visibleState = AtomicBoolean(false)

    /**
     * Unlimited, so trySend never fails while the channel is open. No action is dropped, even
     * before the page starts collecting.
     */
    private val actionsChannel = Channel<VideoPlayerAction>(Channel.UNLIMITED)

    /**
     * Each action is delivered to only one collector.
     */
    val actions: Flow<VideoPlayerAction> = actionsChannel.receiveAsFlow()

    fun dispatch(action: VideoPlayerAction) {
        actionsChannel.trySend(action)
    }
}
