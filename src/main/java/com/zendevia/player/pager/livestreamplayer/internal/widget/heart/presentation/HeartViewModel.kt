package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import androidx.lifecycle.ViewModel
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.channelconn.LivestreamEventResult
import com.zendevia.channelconn.heart.HeartBatchObservable
import com.zendevia.channelconn.heart.HeartBatchStartListeningResult
import com.zendevia.channelconn.heart.HeartSender
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.pager.livestreamplayer.livestreamPayload
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The hearts the viewer tapped: each is shown at once and counted until the channel's batches, which hold everyone's
 * hearts, have taken it in, so no heart is shown twice.
 */
internal class HeartCounter {
    /**
     * The viewer's hearts already shown that no batch has yet accounted for.
     */
    private val pending = AtomicInteger()
    /**
     * The unbounded buffer means tryEmit never fails. With no collector, a tap is dropped while
     * pending still grows.
     */
    val taps = MutableSharedFlow<Int>(extraBufferCapacity = Int.MAX_VALUE)

    fun increment(count: Int) {
        pending.addAndGet(count)
        taps.tryEmit(count)
    }

    /**
     * The hearts of a batch of [count] that are not the viewer's own.
     */
    fun othersOf(count: Int): Int {
        // With pending 3 and a batch of 5, pending becomes 0 and 2 hearts are others'. With
        // pending 7 and a batch of 5, pending becomes 2 and none are others'.
        val own = pending.getAndUpdate { (it - count).coerceAtLeast(0) }
        return (count - own).coerceAtLeast(0)
    }
}

/**
 * Sends the viewer's hearts to the livestream, each reported to the host app's analytics as a like and tracked as a
 * heart pixel, and has the view float them, and the hearts of the other viewers.
 */
internal class HeartViewModel(
    private val heartSender: HeartSender,
    private val heartBatchObservable: HeartBatchObservable,
    private val livestreamId: String,
    private val analyticsReporter: HostAppAnalyticsReporter,
    private val eventTracker: EventTracker,
) : ViewModel() {

    val heartCounter = HeartCounter()

    suspend fun sendHeartEvent() {
        // Analytics and tracking run only after a successful send.
        if (heartSender.sendHeart() is LivestreamEventResult.Success) {
            analyticsReporter.report(LivestreamAnalyticEvent.UserSentLike(livestreamId))
            eventTracker.track(TrackingEvent.VisitorEvent.Livestream.SendHeart(livestreamPayload(livestreamId)))
        }
    }

    /**
     * Floats the viewer's hearts and those of the batches in [view] while the caller runs.
     */
    suspend fun observeHeartCommands(view: HeartView) = coroutineScope {
        // The viewer's own taps float in a child coroutine while the batches are collected below.
        // The scope returns only when both end.
        launch { heartCounter.taps.collect { view.emitHearts(it) } }
        // If the start fails, only the viewer's own taps float. Each batch floats in its own
        // child, so a slow emitHearts does not hold back the next batch.
        val result = heartBatchObservable.startListening()
        (result as? HeartBatchStartListeningResult.Success)?.heartBatchEventFlow?.collect { batch ->
            heartCounter.othersOf(batch.batchCount).takeIf { it > 0 }?.let { launch { view.emitHearts(it) } }
        }
    }
}
