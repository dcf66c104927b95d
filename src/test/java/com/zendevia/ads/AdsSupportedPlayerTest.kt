package com.zendevia.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.ui.PlayerView
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.logger.Logger
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.player.common.ImaAdEvent
import com.zendevia.player.common.MuteCache
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.errors.AdErrorType
import com.zendevia.player.player.Player
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.vastparser.XmlVastParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class AdsSupportedPlayerTest {

    /**
     * A minimal player view that gives the ad player a plain PlayerView to render and click in,
     * and ignores layout state changes.
     */
    private class TestPlayerView(context: Context) : FwPlayerView(context) {
        override val exoPlayerView = PlayerView(context)
        override fun onPlayerLayoutStateReevaluated(state: VideoPlayerLayoutState) {}
    }

    /**
     * The server starts when the test instance is built, so baseUrl is known before setUp creates
     * the HTTP client and before content builds the ad tag URIs.
     */
    private val server = StandInServer().start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The scope name "embed" must match the scoped core and ads modules loaded in setUp.
     */
    private val orchestrator = PlayerOrchestrator("embed", MuteCache(false))
    private val view = TestPlayerView(activity)
    /**
     * Filled by the ad callback passed to getNewAdsSupportedPlayer; the error test clears it
     * between its runs.
     */
    private val adEvents = mutableListOf<ImaAdEvent>()
    /**
     * Each entry is a state paired with the playable it was reported for, so tests can check which
     * item the listeners heard.
     */
    private val states = mutableListOf<Pair<PlayerState, Playable>>()
    private lateinit var player: Player

    @Before
    fun setUp() {
        TestClips.registerH264Decoder()
        val logger = LoggerFactory.INSTANCE.create()
        loadModules(
            module {
                single<Context> { activity.application }
                single<Logger> { logger }
                single<HttpClient> { HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger) }
                // The error test expects six requests for the looping wrapper, one more than this
                // count.
                single<Int>("REDIRECT_COUNT_QUALIFIER") { 5 }
                single("ENABLE_CACHE_QUALIFIER") { false }
            },
            scopedPlayerCoreModule("embed"),
            scopedAdsServiceModule("embed"),
        )
        // Every ad event the player reports is appended to adEvents, in the order it arrives.
        player = orchestrator.getNewAdsSupportedPlayer("content", { adEvents += it }, view)
        player.addPlayerStateListener { state, playable -> states += state to playable }
    }

    @After
    fun tearDown() {
        orchestrator.release()
        mainFactories.clear()
        TestClips.unregisterDecoders()
        server.close()
    }

    /**
     * Builds the blue content clip with id "content" and points its ad tag at the named VAST file
     * on the server. For example, content("preroll.xml") gives <baseUrl>/ads/vast/preroll.xml.
     */
    private fun content(vast: String) = TestClips.playable(uri = "${server.baseUrl}/videos/solid-blue.mp4", id = "content")
        .copy(adTagUri = "${server.baseUrl}/ads/vast/$vast", isImaAd = true)

    /**
     * Returns the paths of all requests the server received under prefix, with repeats kept;
     * callers apply distinct() or sorted() where repeats or order should not matter.
     */
    private fun paths(prefix: String) = server.received(prefix).map { it.path }

    /**
     * Turns recorded events into simple class names, for example "Started" for ImaAdEvent.Started,
     * so the expected lists can be plain strings.
     */
    private fun adEventNames() = adEvents.map { it::class.java.simpleName }

    @Test
    fun `a before-video ad plays with its tracking calls and click, then its video plays`() {
        val content = content("preroll.xml")
        player.prepare(content, autoPlay = true)

        // The test waits for Started before clicking, so the ad's view group is showing something
        // to click.
        runUntil { ImaAdEvent.Started::class.java.simpleName in adEventNames() }
        // The click must add "Clicked" to the events, send the click tracking request and start
        // the landing-page activity.
        view.exoPlayerView.adViewGroup.performClick()
        runUntil { states.any { it.first == PlayerState.Ended(RepeatMode.NONE) } }
        // A tracking request can still be in flight when the content reaches Ended, so the
        // complete request gets its own wait.
        runUntil { "/ads/track/preroll/complete" in paths("/ads/track/") }

        assertEquals(
            listOf("Loaded", "Started", "Clicked", "FirstQuartile", "Midpoint", "ThirdQuartile", "Completed", "AllAdsCompleted"),
            adEventNames(),
        )
        // distinct() is used because a clip can be requested more than once; the ad's red clip
        // must be first and the content's blue clip second.
        assertEquals(listOf("/videos/solid-red.mp4", "/videos/solid-blue.mp4"), paths("/videos/").distinct())
        // Both lists are sorted because the order of the tracking requests is not fixed; only the
        // set of events counts, including progress.
        assertEquals(
            listOf("impression", "start", "click", "firstQuartile", "midpoint", "progress", "thirdQuartile", "complete")
                .map { "/ads/track/preroll/$it" }
                .sorted(),
            paths("/ads/track/").sorted(),
        )
        // Robolectric records the activity started by the click; it must be a VIEW intent on the
        // preroll landing URL.
        val clickThrough = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, clickThrough.action)
        assertEquals("${server.baseUrl}/ads/landing/preroll", clickThrough.dataString)
        // The player's own listeners hear the video only.
        assertTrue(states.all { it.second === content })
        assertTrue(PlayerState.Playing(true) in states.map { it.first })
    }

    @Test
    fun `a wrapper is followed to its inline ad, and the tracking URLs of both are called`() {
        player.prepare(content("wrapper.xml"), autoPlay = true)

        runUntil { states.any { it.first == PlayerState.Ended(RepeatMode.NONE) } }
        runUntil { "/ads/track/preroll/complete" in paths("/ads/track/") }

        // The wrapper is fetched first and leads to preroll.xml, and no other VAST file is
        // fetched.
        assertEquals(listOf("/ads/vast/wrapper.xml", "/ads/vast/preroll.xml"), paths("/ads/vast/"))
        assertEquals("AllAdsCompleted", adEventNames().last())
        val tracked = paths("/ads/track/")
        // containsAll is used because the impression and quartile URLs of the wrapper and of the
        // inline ad are both called.
        assertTrue(tracked.containsAll(listOf("/ads/track/wrapper/impression", "/ads/track/preroll/impression")))
        assertTrue(tracked.containsAll(listOf("/ads/track/wrapper/firstQuartile", "/ads/track/preroll/firstQuartile")))
    }

    @Test
    fun `a malformed or missing VAST, or wrappers past the redirect count, are an ad error and the video plays`() {
        // Each VAST file is paired with the error code the player must report for it; the same
        // player is prepared again for each pair.
        for ((vast, errorCode) in listOf("malformed.xml" to 100, "missing.xml" to 301, "wrapper-loop.xml" to 302)) {
            // Both lists are cleared on each pass; otherwise single() would see events left from
            // the earlier file.
            adEvents.clear()
            states.clear()
            player.prepare(content(vast), autoPlay = true)

            // Content playback must begin even though the ad failed.
            runUntil { PlayerState.Playing(true) in states.map { it.first } }

            // single() requires the error to be the only ad event, so no Loaded or Started may
            // come before it.
            val error = adEvents.single() as ImaAdEvent.AdError
            assertEquals(vast, errorCode, error.errorCode)
            assertEquals(AdErrorType.LOAD, error.errorType)
        }
        // Six requests for the looping wrapper, counted over the whole test.
        assertEquals(6, paths("/ads/vast/wrapper-loop.xml").size)
        // An ad that fails to load causes no tracking request and no request for an ad clip, in
        // any of the three runs.
        assertEquals(emptyList<String>(), paths("/ads/track/"))
        assertEquals(listOf("/videos/solid-blue.mp4"), paths("/videos/").distinct())
    }

    @Test
    fun `each Creative of a block is parsed apart, and URLs on lines of their own are trimmed`() {
        // Fills in the base URL in preroll.xml and inserts an empty creative with sequence 2
        // before the existing one. It also moves each CDATA block onto its own indented line, so
        // the URLs are surrounded by whitespace.
        val xml = server.data("vast/preroll.xml").replace("{{base_url}}", server.baseUrl)
            .replace("<Creatives>", "<Creatives>\n<Creative id=\"companion-creative\" AdID=\"companion\" sequence=\"2\"></Creative>")
            .replace("<![CDATA[", "\n                <![CDATA[")
        // Calls the parser directly, with no player; the !! makes the test fail if parse returns
        // null.
        val model = runBlocking { XmlVastParser.newInstance(LoggerFactory.INSTANCE.create()).parse(xml) }!!

        val creatives = model.ads.single().inlines.single().creatives
        // Creatives keep document order, not sequence order, so the inserted one comes first and
        // creatives[1] is the preroll creative.
        assertEquals(listOf("companion-creative" to 2, "preroll-creative" to 1), creatives.map { it.id to it.sequence })
        val linear = creatives[1].linears.single()
        assertEquals("${server.baseUrl}/videos/solid-red.mp4", linear.mediaFiles.single().url)
        // An exact match here shows that the newline and indentation around the CDATA URL were
        // trimmed.
        assertEquals("${server.baseUrl}/ads/track/preroll/start", linear.startTrackingUrl)
    }
}
