/*
 * Maps the highlighted and disabled entity states of a LivestreamChannel into entity events. Both
 * observables ask for their kind's current state on subscription and share one parser for the
 * entities list.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.entity.DisableEntityEvent
import com.zendevia.channelconn.entity.DisableEntityObservable
import com.zendevia.channelconn.entity.DisableEntityStartListeningResult
import com.zendevia.channelconn.entity.HighlightEntityEvent
import com.zendevia.channelconn.entity.HighlightEntityObservable
import com.zendevia.channelconn.entity.HighlightEntityStartListeningResult
import com.zendevia.channelconn.entity.LivestreamEntity
import com.zendevia.network.websocket.WebSocketMessage
import kotlinx.coroutines.flow.map

/**
 * The highlighted entities, `highlighted_entities` with the whole set as `entities`, sent again on every change.
 */
internal class DefaultHighlightEntityObservable(private val channel: LivestreamChannel) : HighlightEntityObservable {
    /**
     * Every message, whether a sync answer or a change, becomes a ResetEvent, since each carries
     * the whole set and replaces the previous one.
     */
    override suspend fun startListening(): HighlightEntityStartListeningResult =
        channel.listen(setOf(HIGHLIGHTED_ENTITIES_EVENT), HIGHLIGHTED_ENTITIES_EVENT, HighlightEntityStartListeningResult::Failed) {
            HighlightEntityStartListeningResult.Success(it.map { message -> HighlightEntityEvent.ResetEvent(message.entities()) })
        }

    private companion object {
        const val HIGHLIGHTED_ENTITIES_EVENT = "highlighted_entities"
    }
}

/**
 * The disabled entities, `disabled_entities` with the whole set as `entities`, sent again on every change.
 */
internal class DefaultDisableEntityObservable(private val channel: LivestreamChannel) : DisableEntityObservable {
    override suspend fun startListening(): DisableEntityStartListeningResult =
        channel.listen(setOf(DISABLED_ENTITIES_EVENT), DISABLED_ENTITIES_EVENT, DisableEntityStartListeningResult::Failed) {
            DisableEntityStartListeningResult.Success(it.map { message -> DisableEntityEvent.ResetEvent(message.entities()) })
        }

    private companion object {
        const val DISABLED_ENTITIES_EVENT = "disabled_entities"
    }
}

/**
 * An entity is `{"type": "product"|"poll"|"question", "id": ...}`, a poll's with its `tally`; other types are skipped.
 */
private fun WebSocketMessage.entities(): List<LivestreamEntity> =
    (payload["entities"] as List<*>).mapNotNull { entity ->
        entity as Map<*, *>
        // The casts are preconditions: entities must be a list of maps and each id a string. The
        // id is read before the type, so even a skipped type without a string id throws inside the
        // flow and ends the collection.
        val id = entity["id"] as String
        // Unknown types map to null and are dropped by mapNotNull. A poll's tally is optional and
        // becomes null when absent or not a map, so {"type":"poll","id":"p1"} gives
        // PollEntity("p1", null).
        when (entity["type"]) {
            "product" -> LivestreamEntity.ProductEntity(id)
            "question" -> LivestreamEntity.QuestionEntity(id)
            "poll" -> LivestreamEntity.PollEntity(id, (entity["tally"] as? Map<*, *>)?.toPollTally())
            else -> null
        }
    }
