/*
 * Turns the livestream's status into one of three page events and hands them to the page through a
 * flow. The constructor first shows the status the livestream came with, then collects the status
 * events of its channel in the view model's scope. Every status, from either source, goes through
 * show, which keeps the held livestream up to date and sends an event only when the page's class
 * changes, so each event carries the latest status and replay.
 */
package com.zendevia.player.pager.livestreamplayer.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.channelconn.status.LivestreamStatusObservable
import com.zendevia.channelconn.status.LivestreamStatusStartListeningResult
import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Tells which page the livestream shows: first from the status it came with, then from the status its channel
 * reports. An event is sent only when the page changes, and each once, so a page is not rebuilt when the fragment
 * starts again.
 */
internal class LivestreamViewModel(
    private var livestream: Livestream,
    livestreamStatusObservable: LivestreamStatusObservable,
) : ViewModel() {

    /**
     * Unlimited, so trySend in show never fails for lack of room; events wait until the page
     * collects them, and receiveAsFlow hands each to one collector only once.
     */
    private val eventChannel = Channel<LivestreamEvent>(Channel.UNLIMITED)
    val events: Flow<LivestreamEvent> = eventChannel.receiveAsFlow()

    /**
     * The class of the last event sent, or null before the first, so the first status always sends
     * an event.
     */
    private var page: Class<out LivestreamEvent>? = null

    init {
        show(livestream.status)
        viewModelScope.launch {
            // When the result is not Success, nothing more is collected and the page stays on the
            // status the livestream came with.
            val result = livestreamStatusObservable.startListening(withReplay = true)
            (result as? LivestreamStatusStartListeningResult.Success)?.livestreamStatusEventFlow?.collect { event ->
                if (event is LivestreamStatusEvent.CompleteLivestream) {
                    // A completion without a replay URL sets the replay to null; this runs before
                    // mapToStatus so hasVideoUri reflects this same event.
                    livestream = livestream.copy(replay = event.replayUrl?.let { LivestreamReplay(it, event.skipsTo) })
                }
                // Statuses that mapToStatus maps to null are dropped.
                event.mapToStatus(hasVideoUri = livestream.replay != null)?.let(::show)
            }
        }
    }

    private fun show(status: LivestreamStatus) {
        livestream = livestream.copy(status = status)
        val event = when (status) {
            LivestreamStatus.IDLE, LivestreamStatus.COMPLETED -> TrailerEvent(livestream)
            LivestreamStatus.ACTIVE, LivestreamStatus.PAUSED -> LiveEvent(livestream)
            LivestreamStatus.REPLAY -> ReplayEvent(livestream)
        }
        // Example: ACTIVE then PAUSED both give LiveEvent, so the second sends nothing; ACTIVE
        // then REPLAY sends a ReplayEvent.
        if (event.javaClass != page) {
            page = event.javaClass
            eventChannel.trySend(event)
        }
    }
}
