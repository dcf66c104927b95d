package com.zendevia.player.pager.livestreamplayer.internal

import com.zendevia.common.feed.Livestream

/**
 * The page a livestream shows: its trailer before it starts and after it ended without a replay, the live page while
 * it runs, its replay after it ended.
 */
internal sealed interface LivestreamEvent

/**
 * Each event carries the livestream as it stood when the event was made, including any replay
 * learned since.
 */
internal data class TrailerEvent(val livestream: Livestream) : LivestreamEvent

internal data class LiveEvent(val livestream: Livestream) : LivestreamEvent

internal data class ReplayEvent(val livestream: Livestream) : LivestreamEvent
