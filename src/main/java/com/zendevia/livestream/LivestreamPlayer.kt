package com.zendevia.livestream

import com.zendevia.common.PlayerMode
import com.zendevia.player.player.controller.PlayerMuteController

/**
 * Livestream player that also controls muting and exposes livestream state to observers.
 */
interface LivestreamPlayer :
    PlayerMuteController,
    LivestreamStateObservable {

    /**
     * return true if player is initializing, false otherwise
     */
    fun isInitializing(): Boolean

    /**
     * return true if player is initialized, false otherwise
     */
    fun isInitialized(): Boolean

    /**
     * return true if player is streaming, false otherwise
     */
    fun isStreaming(): Boolean

    /**
     * Call method to initialize livestream
     */
    fun initialize(
        playerMode: PlayerMode
    ): LivestreamInitializationResult

    /**
     * Set player mode
     */
    fun setPlayerMode(playerMode: PlayerMode)

    /**
     * Call method to join channel
     */
    fun joinChannel(): LivestreamJoinChannelResult

    /**
     * Call method to leave channel
     */
    fun leaveChannel(): LivestreamLeaveChannelResult

    /**
     * Call method to destroy livestream
     */
    fun destroy()
}
