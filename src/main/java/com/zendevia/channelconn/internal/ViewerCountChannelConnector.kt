/*
 * Maps each message of the channel's viewer_count event to either a full reset of the count or an
 * update. A failed listen becomes Failed.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.viewer.ViewerCountEvent
import com.zendevia.channelconn.viewer.ViewerCountObservable
import com.zendevia.channelconn.viewer.ViewerCountStartListeningResult
import kotlinx.coroutines.flow.map

/**
 * The number of viewers joined to the channel, `viewer_count` with its `count`, sent again whenever one joins or
 * leaves.
 */
internal class DefaultViewerCountObservable(private val channel: LivestreamChannel) : ViewerCountObservable {
    override suspend fun startListening(): ViewerCountStartListeningResult =
        channel.listen(setOf(VIEWER_COUNT_EVENT), VIEWER_COUNT_EVENT, ViewerCountStartListeningResult::Failed) { messages ->
            ViewerCountStartListeningResult.Success(
                messages.map {
                    // The count is read as any Number, so 12.0 gives 12. A missing count makes the
                    // cast throw.
                    val count = (it.payload[COUNT_KEY] as Number).toInt()
                    // The message's isReset flag alone chooses between Reset and Update. The count
                    // is the same in both cases.
                    if (it.isReset) ViewerCountEvent.Reset(count) else ViewerCountEvent.Update(count)
                }
            )
        }

    private companion object {
        const val VIEWER_COUNT_EVENT = "viewer_count"
    }
}
