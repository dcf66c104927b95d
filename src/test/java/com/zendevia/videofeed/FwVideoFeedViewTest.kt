/*
 * Robolectric tests for FwVideoFeedView and FwLifecycleAwareVideoFeedView showing channel demo,
 * with the server found through the manifest. The init block resets DI and the image loader and
 * calls TorbeDex.init once per test instance, before showFeed builds a fresh activity and feed.
 * awaitMainLooper polls in real time while moving the main looper forward frame by frame, so
 * network results and layout both get a chance to land. The helpers read titles, shown thumbnails
 * and the impressions the backend received. The last test calls ViewOptionsMerger directly, with
 * no view involved.
 */
package com.zendevia.videofeed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.functions.inject
import com.zendevia.di.mainFactories
import com.zendevia.feed.standInServerOfManifest
import com.zendevia.imageloader.internal.ImageLoaderSingleton
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.uikit.FireworkImageView
import com.zendevia.videofeed.options.ViewOptionsMerger
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.layoutOptions
import com.zendevia.viewoptions.viewOptions
import java.time.Duration
import org.junit.After
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FwVideoFeedViewTest {

    private val context = RuntimeEnvironment.getApplication()
    // The SDK reaches the backend its host's manifest names.
    private val server = standInServerOfManifest()
    /**
     * Set by showFeed on each call; tests read it for the started activity only after showFeed.
     */
    private lateinit var activity: AppCompatActivity

    init {
        // Clearing the factories and nulling the image loader before init keeps anything
        // registered by an earlier test out of this one.
        mainFactories.clear()
        ImageLoaderSingleton.imageLoader = null
        TorbeDex.init(TorbeDexConfig.Builder(context).clientId("client").build())
    }

    @After
    fun stop() {
        server.close()
        TestClips.unregisterDecoders()
    }

    /** The channel demo's feed in [feedLayout], in a new activity, as a host places it. */
    private fun showFeed(feedLayout: FeedLayout, lifecycleAware: Boolean = false): RecyclerView {
        // A new activity per call, so each layout in the first test gets its own activity and
        // feed.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val options = viewOptions {
            baseOptions { feedResource(FeedResource.Channel("demo")) }
            layoutOptions { feedLayout(feedLayout) }
        }
        // The lifecycle-aware view's init also takes the activity's lifecycle; both kinds expose
        // R.id.recyclerView.
        if (lifecycleAware) {
            FwLifecycleAwareVideoFeedView(activity).also { activity.setContentView(it) }.init(options, activity.lifecycle)
        } else {
            FwVideoFeedView(activity).also { activity.setContentView(it) }.init(options)
        }
        return activity.findViewById(R.id.recyclerView)
    }

    private fun awaitMainLooper(until: () -> Boolean) {
        // The deadline is ten seconds of real time; each round sleeps 10 ms for background work,
        // then advances the main looper by 16 ms of virtual time. The closing assertion checks
        // once more and fails the test if the condition never held.
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // Advancing the clock lets the frames lay the list out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        assertTrue(until())
    }

    /**
     * Only attached children that contain a thumbnail view count as shown.
     */
    private fun RecyclerView.shownItems(): List<View> =
        (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.thumbnail) != null }

    /** The video ids of each thumbnail impression the backend received. */
    private fun thumbnailImpressions(): List<List<String>> = server.received("/api/thumbnail_impressions").map { request ->
        val videos = JSONArray(JSONObject(request.body).getString("videos"))
        (0 until videos.length()).map { videos.getJSONObject(it).getString("video_id") }
    }

    private fun View.title() = findViewById<View>(R.id.include_title).let { (it as TextView).text.toString() }

    @Test
    fun `the channel's items show their thumbnails and titles in each layout`() {
        val captions = listOf(
            "Morning run by the river", "Three-minute pasta", "Desk setup tour", "Live: spring sale", "Rainy day playlist",
        )
        (FeedLayout.values().map { it to false } + (FeedLayout.GRID to true)).forEach { (feedLayout, lifecycleAware) ->
            val list = showFeed(feedLayout, lifecycleAware)
            awaitMainLooper {
                val shown = list.shownItems()
                // Waits for at least three items and for every shown thumbnail to finish loading,
                // so the titles read afterwards are final.
                list.adapter!!.itemCount >= 3 && shown.isNotEmpty() && shown.all { it.findViewById<FireworkImageView>(R.id.thumbnail).isLoaded() }
            }
            val titles = list.shownItems().map { it.title() }
            // Only as many captions as items are shown are compared: with two shown, the first
            // two; the layout name is the failure message.
            assertEquals("$feedLayout", captions.take(titles.size), titles)
        }
    }

    @Test
    fun `scrolling to the end loads the next page, and a tap opens the player at the item's index`() {
        val list = showFeed(FeedLayout.VERTICAL)
        awaitMainLooper { list.adapter!!.itemCount >= 3 }

        // Scrolling far past the end makes the feed request the next page, which must bring the
        // count to six.
        list.scrollBy(0, 10_000)
        awaitMainLooper { list.adapter!!.itemCount >= 6 }
        // The first feed request has no page_token and the second asks for "3".
        assertEquals(listOf(null, "3"), server.received("/api/channels/demo/feed").map { it.query["page_token"] })

        list.scrollToPosition(4)
        // The view holder for index 4 only exists once the scroll has bound it, so it is awaited
        // before the click.
        awaitMainLooper { list.findViewHolderForAdapterPosition(4) != null }
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("selected_index", -1))
        assertEquals(PlayerActivity.EntryPoint.FEED_VIEW, intent.getSerializableExtra("launch_mode_arg"))
        assertTrue(intent.getStringExtra("embed_instance_id_arg")!!.isNotEmpty())
    }

    @Test
    fun `the player opened from the feed goes into picture in picture under the feed's embed, its item shows the cover, and the feed's destroy closes it`() {
        TestClips.registerH264Decoder()
        val list = showFeed(FeedLayout.GRID)
        awaitMainLooper { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        // The player activity is built from the very intent the feed started, so it carries the
        // feed's embed id.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

        TorbeDex.enterPip()
        runUntil { player.isInPictureInPictureMode }
        // As the system tells the activity; Robolectric only sets the mode.
        player.onPictureInPictureModeChanged(true, player.resources.configuration)
        // The PipObservable must report the embed id that the feed put in the intent.
        assertEquals(intent.getStringExtra("embed_instance_id_arg"), inject<PipObservable>().getEmbedInstanceId())
        awaitMainLooper { list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.pip_cover).isVisible }

        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as FwVideoFeedView).destroy()
        runUntil { player.isFinishing }
    }

    @Test
    fun `scrolling on reports the thumbnails that come into view, each once`() {
        val list = showFeed(FeedLayout.GRID)
        // Waits for the first report, then scrolls half a screen so a second report covers the
        // newly shown thumbnails.
        awaitMainLooper { thumbnailImpressions().isNotEmpty() }
        list.smoothScrollBy(0, list.height / 2)
        awaitMainLooper { thumbnailImpressions().size >= 2 }

        val ids = thumbnailImpressions().flatten()
        // No video id may appear in more than one report.
        assertEquals(ids.distinct(), ids)
    }

    @Test
    fun `merged options keep the low side's CTA highlight delay and mode where the high side sets none`() {
        val highlightDelay = CtaDelay(4f, CtaDelayUnit.SECONDS)
        val fromXml = ViewOptions.Builder()
            .ctaOption(CtaOption.Builder().ctaHighlightDelay(highlightDelay).ctaMode(CtaOption.CtaMode.COMPACT).build())
            .build()

        // The empty builder is the high side; nothing in it overrides the highlight delay or the
        // mode set on the XML side.
        val merged = ViewOptionsMerger.prioritizedMerge(ViewOptions.Builder().build(), fromXml).ctaOption

        // assertSame checks that the same delay object is carried through, not an equal copy.
        assertSame(highlightDelay, merged.ctaHighlightDelay)
        assertEquals(CtaOption.CtaMode.COMPACT, merged.ctaMode)
    }
}
