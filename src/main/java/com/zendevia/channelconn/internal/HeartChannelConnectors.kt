/*
 * Connects the heart traffic of a LivestreamChannel: incoming batch counts become events, and a
 * heart is sent with an empty payload.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.LivestreamEventResult
import com.zendevia.channelconn.heart.HeartBatchEvent
import com.zendevia.channelconn.heart.HeartBatchObservable
import com.zendevia.channelconn.heart.HeartBatchStartListeningResult
import com.zendevia.channelconn.heart.HeartSender
import kotlinx.coroutines.flow.map

/**
 * The hearts everyone sent, summed by the server: `heart_batch` with the `count` of a batch.
 */
internal class DefaultHeartBatchObservable(private val channel: LivestreamChannel) : HeartBatchObservable {
    /**
     * There is no sync request and resets are dropped, so only live batches arrive. count must be
     * a Number, so 3.0 becomes 3, while an absent count throws in the flow.
     */
    override suspend fun startListening(): HeartBatchStartListeningResult =
        channel.listen(setOf(HEART_BATCH_EVENT), null, HeartBatchStartListeningResult::Failed) { messages ->
            HeartBatchStartListeningResult.Success(
                messages.map { HeartBatchEvent((it.payload[COUNT_KEY] as Number).toInt()) }
            )
        }

    private companion object {
        const val HEART_BATCH_EVENT = "heart_batch"
    }
}

/**
 * Sends one heart, `send_heart`.
 */
internal class DefaultHeartSender(private val channel: LivestreamChannel) : HeartSender {
    /**
     * The result keeps only the error's throwable, through toEventResult.
     */
    override suspend fun sendHeart(): LivestreamEventResult = channel.send(SEND_HEART_EVENT).toEventResult()

    private companion object {
        const val SEND_HEART_EVENT = "send_heart"
    }
}

internal const val COUNT_KEY = "count"
