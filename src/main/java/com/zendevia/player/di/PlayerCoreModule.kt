package com.zendevia.player.di

import android.content.Context
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.player.FwExoPlayer
import com.zendevia.player.player.Player

/**
 * Registers the ExoPlayer-backed [Player] of [embedInstanceId]: every lookup builds a new player,
 * since each page of the player owns its own.
 */
fun scopedPlayerCoreModule(embedInstanceId: String): Module = module {
    scopedFactory<Player>(embedInstanceId) { FwExoPlayer(inject<Context>()) }
}
