package com.zendevia.livestream

import com.zendevia.di.common.Key
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.livestream.TestLivestreams.livestream
import com.zendevia.livestream.settings.MultiLivestreamSettings
import com.zendevia.logger.LoggerFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.livestream.StandInLivestreamPlayer
import stubs.livestream.StandInLivestreamPlayerInitializer

@RunWith(RobolectricTestRunner::class)
class LivestreamPlayerFactoryTest {

    @Test
    fun `the engine the host app brought is built for a livestream, and what is missing is told`() {
        // Removes any player registered under the livestream qualifier, so the first call sees no
        // engine.
        mainFactories.remove(Key(LivestreamPlayer::class.java, LivestreamPlayerFactory.LIVESTREAM_QUALIFIER))
        val factory = LivestreamPlayerFactory(LoggerFactory.INSTANCE.create())
        assertEquals(LivestreamPlayerFactoryResult.Error.MissingModule, factory.getLivestreamPlayer(livestream()))

        StandInLivestreamPlayerInitializer(RuntimeEnvironment.getApplication()).loadLivestreamPlayerModule()
        val player = (factory.getLivestreamPlayer(livestream()) as LivestreamPlayerFactoryResult.Success).livestreamPlayer
        // The player is built from the livestream's id and its default playback URL.
        assertEquals("l1" to "https://live.example/l1.m3u8", (player as StandInLivestreamPlayer).run { livestreamId to playbackUrl })
        // Even with an engine present, a null playback URL is rejected.
        assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl, factory.getLivestreamPlayer(livestream(playbackUrl = null)))

        val agora = livestream(provider = "AGORA", payload = JSONObject().put("token", "t").put("uid", 7))
        // With this provider name and no payload, the factory reports InvalidPayload. The agora
        // livestream above carries a token and uid.
        assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPayload, factory.getLivestreamPlayer(livestream(provider = "AGORA")))
        // With the settings removed from the graph, a payload alone is not enough.
        mainFactories.remove(Key(MultiLivestreamSettings::class.java))
        assertEquals(LivestreamPlayerFactoryResult.Error.FetchSettingsError, factory.getLivestreamPlayer(agora))
        // With settings but no multihost engine, the single-host engine plays it from its playback URL
        loadModule(module { single { MultiLivestreamSettings("app") } })
        assertEquals("l1", ((factory.getLivestreamPlayer(agora) as LivestreamPlayerFactoryResult.Success).livestreamPlayer as StandInLivestreamPlayer).livestreamId)
    }
}
