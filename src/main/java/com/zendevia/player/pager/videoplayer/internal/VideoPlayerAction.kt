package com.zendevia.player.pager.videoplayer.internal

import com.zendevia.player.common.Playable

/**
 * What the video page does with its player, in the order the page dispatched it.
 */
internal sealed interface VideoPlayerAction

/**
 * Loads [playable]; [playWhenReady] is whether it plays as soon as it is ready. The page prepares it
 * paused and plays it once it is in view.
 */
internal data class PrepareAction(val playable: Playable, val playWhenReady: Boolean = false) : VideoPlayerAction

internal object PlayAction : VideoPlayerAction

internal object PauseAction : VideoPlayerAction

internal object ResumeAction : VideoPlayerAction

/**
 * Rewinds to the start.
 */
internal class RestartAction : VideoPlayerAction

/**
 * Dispatched on the same channel as the player actions, so it is seen after anything dispatched
 * before it.
 */
internal data class VisibilityChangedAction(val isVisible: Boolean) : VideoPlayerAction
