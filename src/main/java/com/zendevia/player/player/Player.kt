/*
 * Gathers mute, playback, volume and seek control, repeat-mode and subtitle commands, observation
 * of errors, progress, transitions, video size and auto-play, and playback-lifecycle ownership
 * into one player type. FwPlayerView registers itself as an observer of such a player and reads
 * its auto-play flag when it picks a layout state.
 */
package com.zendevia.player.player

import com.zendevia.player.common.Playable
import com.zendevia.player.lifecycle.PlaybackLifecycleOwner
import com.zendevia.player.player.commander.PlayerRepeatModeCommander
import com.zendevia.player.player.commander.PlayerSubtitleCommander
import com.zendevia.player.player.controller.PlayerMuteController
import com.zendevia.player.player.controller.PlayerPlaybackController
import com.zendevia.player.player.controller.PlayerSeekController
import com.zendevia.player.player.controller.PlayerVolumeController
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.observable.PlayerAutoPlayObservable
import com.zendevia.player.player.observable.PlayerErrorObservable
import com.zendevia.player.player.observable.PlayerProgressObservable
import com.zendevia.player.player.observable.PlayerTransitionObservable
import com.zendevia.player.player.observable.PlayerVideoSizeChangedObservable

interface Player :
    PlayerMuteController,
    PlayerPlaybackController,
    PlayerVolumeController,
    PlayerSeekController,
    PlayerErrorObservable,
    PlayerProgressObservable,
    PlayerRepeatModeCommander,
    PlayerSubtitleCommander,
    PlayerTransitionObservable,
    PlayerVideoSizeChangedObservable,
    PlayerAutoPlayObservable,
    PlaybackLifecycleOwner {
    /**
     * May be null, so readers must handle having no current playable.
     */
    val currentPlayable: Playable?
    fun setDisplay(view: FwPlayerView, onDisplayCreated: () -> Unit)
}
