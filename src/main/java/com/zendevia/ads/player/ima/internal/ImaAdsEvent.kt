package com.zendevia.ads.player.ima.internal

import com.zendevia.player.common.Playable

/**
 * What the pre-roll ad page does with its ads-supported player, in the order the page dispatched
 * it.
 */
internal sealed interface ImaAdsEvent

/**
 * These objects carry no data. SeekToStartEvent is a plain class, so no two of its instances
 * compare equal.
 */
internal object PlayEvent : ImaAdsEvent

internal object PauseEvent : ImaAdsEvent

internal object ResumeEvent : ImaAdsEvent

/**
 * Releases the player; the next [InitializePlayerEvent] builds a new one.
 */
internal object ReleasePlayerEvent : ImaAdsEvent

internal object InitializePlayerEvent : ImaAdsEvent

/**
 * Rewinds to the start.
 */
internal class SeekToStartEvent : ImaAdsEvent

/**
 * A data class, so two visibility events with the same value compare equal.
 */
internal data class PlayerVisibilityEvent(val isVisible: Boolean) : ImaAdsEvent

/**
 * Loads [playable], its ad first; it plays as soon as it is ready when [isVisible].
 */
internal data class PrepareVideoEvent(val playable: Playable, val isVisible: Boolean) : ImaAdsEvent
