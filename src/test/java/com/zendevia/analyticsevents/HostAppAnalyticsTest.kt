package com.zendevia.analyticsevents

import android.app.Activity
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.ResizeMode
import com.zendevia.datatracking.loadTrackingTestGraph
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.feed.FeedRepository
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.player.FwExoPlayer
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HostAppAnalyticsTest {

    private val server = StandInServer().start()
    /**
     * Created with the application context when the test instance is built; released in tearDown.
     */
    private val player = FwExoPlayer(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        player.release()
        TestClips.unregisterDecoders()
        mainFactories.clear()
        server.close()
    }

    @Test
    fun `a host collecting the analytics bus receives the player lifecycle events of a video in order`() {
        TestClips.registerH264Decoder()
        loadTrackingTestGraph(server, EMBED, FeedResource.Channel("demo"))
        loadModules(
            module {
                single<FwBus> { FwBusFactory.create() }
                single<FwReadOnlyBus> { FwBusFactory.createReadOnly() }
            },
            hostAppAnalyticsServiceModule,
        )
        val received = mutableListOf<AnalyticsEvent>()
        // The Unconfined dispatcher starts collecting on the calling thread right away, so the
        // subscription is live before the player publishes anything. The collector is cancelled
        // once OnEnded has arrived.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { inject<FwReadOnlyBus>().events.collect { received += it } }
        val repository = inject<FeedRepository>(scopeId = EMBED)
        // Loads the feed so feedElements.value holds the video prepared below.
        runBlocking { repository.getFeedElements() }
        // The player page's view reports what its player does.
        VideoPlayerView(Robolectric.buildActivity(Activity::class.java).setup().get()).init(EMBED, player, ResizeMode.FIT)
        player.prepare(repository.feedElements.value.first().toPlayable(), autoPlay = true)
        // Because the collector is unconfined, received grows while runUntil advances playback.
        runUntil { received.any { it is PlayerLifecycleAnalyticsEvent.OnEnded } }
        collector.cancel()

        val lifecycle = received.filterIsInstance<PlayerLifecycleAnalyticsEvent>()
        // Everything on the bus must be a player lifecycle event; an event of any other type would
        // make the lists differ.
        assertEquals(received, lifecycle)
        // The events are filtered to MILESTONES because other lifecycle events may come between
        // them; the check covers presence and order of the milestones only.
        assertEquals(
            listOf("OnPrepared", "OnStarted", "OnFirstQuartile", "OnSecondQuartile", "OnThirdQuartile", "OnLast90PercentOfTheVideo", "OnEnded"),
            lifecycle.map { it::class.java.simpleName }.filter { it in MILESTONES },
        )
        val videoInfo = VideoInfo(
            id = "v1",
            caption = "Morning run by the river",
            duration = 42.0,
            badge = null,
            playerHeight = 1280,
            playerWidth = 720,
            hasCta = false,
            isAd = false,
            hashtags = listOf("running", "outdoors"),
            feedType = "channel",
            channelId = "demo",
            playlistId = null,
        )
        // Every lifecycle event must carry the same video info, from OnPrepared to OnEnded.
        assertTrue(lifecycle.all { it.videoInfo == videoInfo })
        // Progress is in seconds: the 1 s clip ends near 1.0.
        assertTrue(lifecycle.filterIsInstance<PlayerLifecycleAnalyticsEvent.OnEnded>().single().progress in 0.9..1.0)
    }

    @Test
    fun `an event of a playable whose payload is no feed element maps with no badge`() {
        // The payload is a plain String rather than a feed element, so the mapper has no element
        // to read a badge or call to action from.
        val playable = Playable(
            id = "ad-1", duration = 5.0, variant = "", uri = "", isAd = true, isImaAd = true, engagementUrl = "",
            hashtags = emptyList(), height = null, width = null, payload = "ad-1",
        )
        val mapper = AnalyticsEventsMapper(FeedResourceInfoProvider(FeedResource.Channel("demo")))

        val event = mapper.map(PlayerEvent.OnStarted(playable, Progress(0, 0, 5000), isPlayingAd = true))
        // With no feed element behind the playable, badge is null and hasCta is false.
        assertNull(event.videoInfo.badge)
        assertEquals(false, event.videoInfo.hasCta)
    }

    private companion object {
        const val EMBED = "embed-1"
        /**
         * The lifecycle events the first test expects, in the order listed there; received events
         * are filtered by this set before comparing.
         */
        val MILESTONES = setOf(
            "OnPrepared", "OnStarted", "OnFirstQuartile", "OnSecondQuartile", "OnThirdQuartile",
            "OnLast90PercentOfTheVideo", "OnEnded",
        )
    }
}
