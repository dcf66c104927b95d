package com.zendevia.datatracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.di.functions.inject
import com.zendevia.di.mainFactories
import com.zendevia.feed.FeedRepository
import com.zendevia.logger.LoggerFactory
import com.zendevia.player.common.Progress
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.uikit.toPlayable
import com.zendevia.vastparser.XmlVastParser
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class EventTrackerTest {

    /**
     * Started when the test instance is constructed, before setUp runs, because setUp passes the
     * server's base URLs into the graph; each test instance gets its own server.
     */
    private val server = StandInServer().start()
    private lateinit var tracker: EventTracker
    private lateinit var feedElements: List<FeedElement>

    @Before
    fun setUp() {
        loadTrackingTestGraph(server, EMBED, FeedResource.Channel("demo"))
        tracker = inject(scopeId = EMBED)
        val repository = inject<FeedRepository>(scopeId = EMBED)
        // getFeedElements suspends, so runBlocking waits for the first page; only after that does
        // feedElements.value hold the elements the tests track.
        runBlocking { repository.getFeedElements() }
        feedElements = repository.feedElements.value
    }

    @After
    fun tearDown() {
        // mainFactories is process-wide state, and clearing it keeps this test's registrations
        // from being resolved in the next one.
        mainFactories.clear()
        server.close()
    }

    /** The tracking requests received, in order: pixels, posts to the backend, VAST tracking calls. */
    private fun tracked() = server.received.filter {
        // Because && binds tighter than ||, a request counts if it is a pixel, a VAST tracking
        // call, or any POST other than the token request that authentication makes.
        it.path.startsWith(StandInServer.PIXEL_PATH) || it.path.startsWith("/ads/track/") ||
            it.method == "POST" && it.path != "/oauth/token"
    }

    private fun pixels() = server.received(StandInServer.PIXEL_PATH)

    /**
     * Reads key from each object of the array in array order, so the result lines up with the
     * order of the feed elements.
     */
    private fun JSONArray.strings(key: String) = (0 until length()).map { getJSONObject(it).getString(key) }

    @Test
    fun `a feed's impressions reach the pixel host and the backend with their parameters`() {
        tracker.track(TrackingEvent.VisitorEvent.EmbedInstanceCreatedImpression)
        tracker.track(TrackingEvent.VisitorEvent.FeedCreationImpression)
        tracker.track(TrackingEvent.VisitorEvent.ThumbnailImpression(feedElements))

        // Five requests arrive: the embed-instance and thumbnail impressions each send a pixel and
        // a backend POST, while the feed-creation impression sends only a pixel.
        awaitCondition { tracked().size == 5 }
        assertEquals(
            listOf("GET /pixel/", "POST /api/embed_instances", "GET /pixel/", "GET /pixel/", "POST /api/thumbnail_impressions"),
            tracked().map { "${it.method} ${it.path}" },
        )
        assertEquals(
            listOf("feed:create_embed_instance", "feed:create_feed_impression", "feed:create_thumbnail_impression"),
            pixels().map { it.query["event_type"] },
        )
        val sessionId = inject<SessionManager>().session
        pixels().forEach { pixel ->
            assertEquals(EMBED, pixel.query["_embed_instance_id"])
            assertEquals("client-1", pixel.query["client_id"])
            assertEquals("device-1", pixel.query["device_id"])
            assertEquals(sessionId, pixel.query["session_id"])
            assertTrue(server.authorized(pixel))
        }
        // The third pixel comes from the thumbnail impression, and its videos query parameter is a
        // JSON array string with one object per feed element.
        val pixelVideos = JSONArray(pixels()[2].query["videos"])
        assertEquals(listOf("v1", "v2", "v3"), pixelVideos.strings("_video_id"))
        assertEquals(listOf("v1-poster", "v2-poster", "v3-poster"), pixelVideos.strings("_video_poster_id"))
        val thumbnails = server.received("/api/thumbnail_impressions").single()
        assertTrue(server.authorized(thumbnails))
        assertEquals("application/json", thumbnails.header("Content-Type"))
        // The POST body's videos field is itself a JSON string, so it is parsed twice; its keys
        // have no leading underscore, unlike the pixel's.
        val nabooVideos = JSONArray(JSONObject(thumbnails.body).getString("videos"))
        assertEquals(listOf("v1", "v2", "v3"), nabooVideos.strings("video_id"))
        assertEquals(listOf("default", "default", "default"), nabooVideos.strings("variant"))
    }

    @Test
    fun `a video's start, quartiles and end reach the backend, the VAST tracking URLs and the pixel host`() {
        // The first feed element is v1, which is why the views request below goes to
        // /api/videos/v1/views.
        val playable = feedElements.first().toPlayable()
        // The fixture's {{base_url}} placeholder is filled in so that its tracking URLs point at
        // this server and show up in received.
        val vastModel = runBlocking {
            XmlVastParser.newInstance(LoggerFactory.INSTANCE.create())
                .parse(server.data("vast/preroll.xml").replace("{{base_url}}", server.baseUrl))
        }
        // current equals max, and the same value is reused for every quartile and as the end
        // position.
        val progress = Progress(current = 1000, buffer = 1000, max = 1000)

        tracker.track(TrackingEvent.PlaybackEvent.OnVideoStartedPlaying(playable), vastModel)
        listOf(
            PlayerEvent.OnProgress.OnFirstQuartile(playable, progress, false),
            PlayerEvent.OnProgress.OnSecondQuartile(playable, progress, false),
            PlayerEvent.OnProgress.OnThirdQuartile(playable, progress, false),
        ).forEach { tracker.track(TrackingEvent.PlaybackEvent.OnPlaybackQuartile(playable, it), vastModel) }
        tracker.track(TrackingEvent.PlaybackEvent.PlaybackEnded(playable, progress.current), vastModel)

        // Only the pixel is awaited; the assertion then requires it to come last of all seven
        // tracked requests.
        awaitCondition { pixels().isNotEmpty() }
        // The three quartile events map to firstQuartile, midpoint and thirdQuartile, the start to
        // start and the end to complete.
        assertEquals(
            listOf("/api/videos/v1/views") +
                listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete").map { "/ads/track/preroll/$it" } +
                "/pixel/",
            tracked().map { it.path },
        )
        assertTrue(server.authorized(server.received("/api/videos/v1/views").single()))
        // VAST URLs are called as they are, with nothing of the SDK's.
        server.received("/ads/track/").forEach { assertNull(it.header("Authorization")) }
        // single() also proves that, of the five events, only the end of playback sends a pixel.
        val watched = pixels().single()
        assertEquals("engagement:watch_video", watched.query["event_type"])
        assertEquals("DEFAULT", watched.query["initial_player_layout"])
        assertEquals("DEFAULT", watched.query["player_layout"])
    }

    @Test
    fun `a VAST progress offset is tracked when its second is reached, whatever the locale's digits`() {
        // The progress offset is moved from half a second to exactly one second, so progress at
        // 1000 of 2000 ms reaches it.
        val xml = server.data("vast/preroll.xml").replace("{{base_url}}", server.baseUrl)
            .replace("offset=\"00:00:00.500\">", "offset=\"00:00:01\">")
        val vastModel = runBlocking { XmlVastParser.newInstance(LoggerFactory.INSTANCE.create()).parse(xml) }
        val locale = Locale.getDefault()
        // Persian formats numbers with its own digits, so the tracking call below arrives only if
        // offset matching does not depend on how the locale formats numbers.
        Locale.setDefault(Locale("fa"))
        try {
            val progress = Progress(current = 1000, buffer = 1000, max = 2000)
            tracker.track(TrackingEvent.PlaybackEvent.OnPlaybackProgress(feedElements.first().toPlayable(), progress, false), vastModel)
            // The wait is the assertion: awaitCondition throws after 10 s if the progress URL is
            // never called.
            awaitCondition { server.received("/ads/track/preroll/progress").isNotEmpty() }
        } finally {
            // Restored in finally so that a failed wait does not leave the JVM's default locale
            // changed for later tests.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun `a CTA click reaches the pixel host and the CTA's track URL`() {
        // The first video with a call to action in the fixture is v2, as the assertions below
        // expect.
        val video = feedElements.first { it is Video && it.callToAction != null } as Video
        val cta = video.callToAction!!

        tracker.track(
            TrackingEvent.VisitorEvent.CtaClicked(video.id, cta.actionUrl, cta.type.name, cta.trackUrl, video.toPlayable())
        )

        // Two requests arrive: the pixel and the POST to the CTA's track URL, which tracked()
        // counts as a POST.
        awaitCondition { tracked().size == 2 }
        val pixel = pixels().single()
        assertEquals("engagement:click_cta", pixel.query["event_type"])
        assertEquals("SHOP_NOW", pixel.query["action_type"])
        assertEquals("https://shop.torbedex.example/products/pr-pasta", pixel.query["action_url"])
        assertEquals("v2", pixel.query["_video_id"])
        val click = server.received("/cta/track").single()
        assertEquals("POST", click.method)
        assertTrue(server.authorized(click))
        val params = JSONObject(click.body)
        assertEquals("SHOP_NOW", params.getString("action_type"))
        assertEquals("https://shop.torbedex.example/products/pr-pasta", params.getString("action_url"))
        assertEquals("v2", params.getString("video_id"))
        // play_uid is sent as a string and must parse to a positive number.
        assertTrue(params.getString("play_uid").toLong() > 0)
    }

    @Test
    fun `session states are tracked, and an event that is not repeatable is sent once per session`() {
        // The cast lets the test drive the process-wide lifecycle itself.
        val processLifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val sessionManager = inject<SessionManager>()
        // As a session observer, the tracker turns session starts and pauses into pixels.
        sessionManager.registerSessionObserver(tracker)
        val started = TrackingEvent.PlaybackEvent.OnVideoStartedPlaying(feedElements.first().toPlayable())

        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        val firstSession = sessionManager.session
        // Sent twice in the first session, yet the wait expects only two /api/videos/ requests
        // over three sends, so the repeat in the same session is dropped.
        tracker.track(started)
        tracker.track(started)
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // 30 minutes in the background: the next start begins a new session.
        sessionManager.javaClass.getDeclaredField("expirationTime").apply { isAccessible = true }.setLong(sessionManager, 0)
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        tracker.track(started)

        // The three pixels are all session events; a started video adds none.
        awaitCondition { pixels().size == 3 && server.received("/api/videos/").size == 2 }
        assertEquals(
            listOf(
                "session:session_create" to firstSession,
                "session:session_pause" to firstSession,
                "session:session_create" to sessionManager.session,
            ),
            pixels().map { it.query["event_type"] to it.query["session_id"] },
        )
        assertTrue(firstSession != sessionManager.session)
        // Stops the process again so it is not left started; loadTrackingTestGraph in the next
        // setUp also handles a started lifecycle.
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @Test
    fun `shared events send their own requests each time, maps go as JSON, and a failed request holds back none`() {
        // 12.5 is expected back as the pixel's unit_amount, and the options map as
        // variant_options.
        val payload = TrackingEvent.VisitorEvent.Shopping.ProductPayload(
            "pr-pasta", "Pasta", "unit-1", 12.5, "USD", "1", mapOf("size" to "large"),
        )
        tracker.track(TrackingEvent.VisitorEvent.FeedCreationImpression)
        // The CTA's track URL /nowhere is the failing request the title speaks of; it is still
        // called once, and the pixels of the events after it must all arrive.
        tracker.track(TrackingEvent.VisitorEvent.CtaClicked("v2", "https://shop.example/", "SHOP_NOW", "/nowhere", null))
        // Unlike the playback start in the session test, this impression sends a pixel each time
        // it is tracked.
        tracker.track(TrackingEvent.VisitorEvent.FeedCreationImpression)
        tracker.track(TrackingEvent.VisitorEvent.Shopping.ProductCardImpression(mapOf("_video_id" to "v2"), payload))

        awaitCondition { pixels().size == 4 }
        assertEquals(
            listOf(
                "feed:create_feed_impression",
                "engagement:click_cta",
                "feed:create_feed_impression",
                "commerce:create_product_card_impression",
            ),
            pixels().map { it.query["event_type"] },
        )
        assertEquals(1, server.received("/nowhere").size)
        val product = pixels().last().query
        assertEquals("12.5", product["unit_amount"])
        // The map travels in the query as a JSON object string.
        assertEquals("large", JSONObject(product["variant_options"]!!).getString("size"))
        assertEquals("v2", product["_video_id"])
        // player_layout is not in the event's map, so the tracker adds fullscreen to product card
        // impressions.
        assertEquals("fullscreen", product["player_layout"])
    }

    private companion object {
        /**
         * The scope the graph is loaded under, which is also expected back as every pixel's
         * _embed_instance_id.
         */
        const val EMBED = "embed-1"
    }
}
