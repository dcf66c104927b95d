package stubs.livestream

import android.content.Context
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.module
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.livestream.LivestreamPlayerInitializer

/**
 * What a host app hands to `TorbeDexConfig.Builder.addLivestreamPlayerInitializer` to bring its livestream engine:
 * registers [StandInLivestreamPlayer] as the engine of single-host livestreams, each built with the livestream id and
 * playback URL the SDK passes. Every player built is kept in [players].
 */
class StandInLivestreamPlayerInitializer(private val context: Context) : LivestreamPlayerInitializer {

    val players = mutableListOf<StandInLivestreamPlayer>()

    override fun loadLivestreamPlayerModule() {
        loadModule(module {
            factory<LivestreamPlayer>(LivestreamPlayerFactory.LIVESTREAM_QUALIFIER) {
                StandInLivestreamPlayer(
                    context,
                    get(LivestreamPlayerFactory.LIVESTREAM_ID_QUALIFIER),
                    get(LivestreamPlayerFactory.PLAYBACK_URL_QUALIFIER),
                ).also { players.add(it) }
            }
        })
    }
}
