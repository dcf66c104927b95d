package com.zendevia.player.di

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.player.FwExoPlayer
import com.zendevia.player.player.Player
import java.io.File

/**
 * Registers the ExoPlayer-backed [Player] of [embedInstanceId]: every lookup builds a new player,
 * since each page of the player owns its own. With the cache enabled it reads media through [playerCacheModule]'s cache.
 */
fun scopedPlayerCoreModule(embedInstanceId: String): Module = module {
    // The cache is used only when ENABLE_CACHE_QUALIFIER is true. Then playerCacheModule must be
    // loaded too.
    scopedFactory<Player>(embedInstanceId) {
        FwExoPlayer(inject<Context>(), if (inject<Boolean>("ENABLE_CACHE_QUALIFIER")) inject<Cache>() else null)
    }
}

/**
 * The players' media cache in the app's cache folder, bounded by the configured size: one for the process, as this
 * module's single is built once.
 */
val playerCacheModule = module {
    // SimpleCache allows one instance per folder, so this single must own the media folder. Past
    // the configured byte size, the least recently used entries are evicted.
    single<Cache> {
        val context = inject<Context>()
        SimpleCache(
            File(context.cacheDir, "media"),
            LeastRecentlyUsedCacheEvictor(inject("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER")),
            StandaloneDatabaseProvider(context),
        )
    }
}
