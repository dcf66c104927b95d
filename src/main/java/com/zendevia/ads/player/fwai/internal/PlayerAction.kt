package com.zendevia.ads.player.fwai.internal

import com.zendevia.player.common.Playable

/**
 * What the between-video ad page does with its player, in the order the page sent it.
 */
internal sealed interface PlayerAction

/**
 * Loads [playable]; [playWhenReady] is whether it plays as soon as it is ready. The page prepares it
 * paused and plays it once it is in view.
 */
internal data class PrepareVideoAction(val playable: Playable, val playWhenReady: Boolean = false) : PlayerAction

/**
 * The three objects below carry no data. SeekToStartAction is a plain class, so no two of its
 * instances compare equal.
 */
internal object PlayAction : PlayerAction

internal object PauseAction : PlayerAction

internal object ResumeAction : PlayerAction

/**
 * Rewinds to the start.
 */
internal class SeekToStartAction : PlayerAction

/**
 * A data class, so two visibility actions with the same value compare equal.
 */
internal data class PlayerVisibilityAction(val isVisible: Boolean) : PlayerAction
