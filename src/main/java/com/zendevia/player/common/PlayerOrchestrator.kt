package com.zendevia.player.common

import com.zendevia.ads.internal.AdsSupportedPlayer
import com.zendevia.di.functions.inject
import com.zendevia.player.listeners.ImaAdListener
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.controller.PlayerMuteController
import com.zendevia.player.player.layout.FwPlayerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands out the players of one embed instance (built by `scopedPlayerCoreModule`), keeps the one
 * that started playing last as [currentPlayer], and mutes or unmutes all of them together from the
 * shared [muteCache].
 */
class PlayerOrchestrator(
    private val embedInstanceId: String,
    private val muteCache: MuteCache,
) : PlayerMuteController {

    /**
     * Keyed by element id. Registering an id again replaces the entry, so the earlier player is
     * then neither muted nor released from here.
     */
    private val players = mutableMapOf<String, Player>()
    /**
     * Copy-on-write, so a listener can be added while a mute change is being delivered.
     */
    private val muteListeners = CopyOnWriteArrayList<MuteListener>()
    private val isCurrentPlayerPlaying = MutableStateFlow(false)

    var currentPlayer: Player? = null
        private set

    /**
     * A new player for the element [elementId], shown in [view] and muted as the others are.
     */
    fun getNewRegularPlayer(elementId: String, view: FwPlayerView): Player =
        register(elementId, inject<Player>(scopeId = embedInstanceId), view)

    /**
     * A new player for the element [elementId] that plays the VAST ad of a playable before it (see
     * [AdsSupportedPlayer]), reporting the ad to [imaAdListener]; shown in [view] and muted as the
     * others are. Needs the embed's `scopedAdsServiceModule`.
     */
    fun getNewAdsSupportedPlayer(elementId: String, imaAdListener: ImaAdListener, view: FwPlayerView): Player =
        register(
            elementId,
            AdsSupportedPlayer(inject(scopeId = embedInstanceId), imaAdListener, inject(scopeId = embedInstanceId)),
            view,
        )

    private fun register(elementId: String, player: Player, view: FwPlayerView): Player {
        player.setDisplay(view) {}
        // A new player takes the shared mute state before it can play, so all players match.
        if (muteCache.isMuted.get()) player.mute() else player.unmute()
        player.addPlayerStateListener(StateListener { state, _ ->
            if (state is PlayerState.Playing) {
                // Only starting playback takes over currentPlayer. A pause of another player never
                // does.
                if (state.isPlaying) currentPlayer = player
                // Only the current player's changes reach the flow, so another player pausing does
                // not show as stopped.
                if (currentPlayer == player) isCurrentPlayerPlaying.value = state.isPlaying
            }
        })
        players[elementId] = player
        return player
    }

    /**
     * Playing state of the current player; a player that starts playing becomes the current one.
     */
    fun isCurrentPlayerPlayingFlow(): Flow<Boolean> = isCurrentPlayerPlaying

    override fun isMuted(): Boolean = muteCache.isMuted.get()

    override fun mute() {
        setMuted(true)
    }

    override fun unmute() {
        setMuted(false)
    }

    private fun setMuted(isMuted: Boolean) {
        // The cache is written first, so isMuted() already returns the new value to the players
        // and listeners below.
        muteCache.isMuted.set(isMuted)
        players.values.forEach { if (isMuted) it.mute() else it.unmute() }
        muteListeners.forEach { it.onMuteChanged(isMuted) }
    }

    override fun addOnMuteListener(muteListener: MuteListener) {
        muteListeners.add(muteListener)
    }

    /**
     * Releases every player handed out; the next one asked for becomes current when it plays.
     */
    fun release() {
        // Mute listeners stay registered; only the players are dropped.
        players.values.forEach { it.release() }
        players.clear()
        currentPlayer = null
        isCurrentPlayerPlaying.value = false
    }
}
