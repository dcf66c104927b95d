/*
 * Drives PlayerActivity over the "demo" channel through a DemoChannelPlayer built per test and
 * closed in @After. Tests open the player in one of three ways: as the feed view does, through
 * TorbeDex.startPlayer with a share link, or with a hand-built deep-link intent. They then use
 * runUntil to advance until the orchestrator reports the expected element playing. Finally they
 * act on the pager, page bindings, picture-in-picture calls or the activity lifecycle.
 * playingElementId and close read the scope named by demo.playerEmbedInstanceId, so a test opening
 * another embed sets it first.
 */
package com.zendevia.player.pager

import android.os.Looper
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModule
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.sdk.PlayerLaunchResult
import com.zendevia.sdk.TorbeDex
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player over the stand-in server's "demo" channel, as [DemoChannelPlayer] sets it up. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    private val demo = DemoChannelPlayer()

    @After
    fun tearDown() = demo.close()

    /**
     * A negative distance drags forward to the next page and a positive one back; half the pager
     * height is enough for it to settle on the new page.
     */
    private fun ViewPager2.swipe(distance: Float) {
        beginFakeDrag()
        fakeDragBy(distance)
        endFakeDrag()
    }

    @Test
    fun `a tapped element opens the player playing it, and swipes play the next and previous ones`() {
        // Index 1 of the demo feed is v2.
        val pager = demo.openFromFeedViewAt(1).findViewById<ViewPager2>(R.id.pager)
        runUntil { demo.playingElementId() == "v2" }
        assertEquals(1, pager.currentItem)

        // Dragging by minus half the height moves from item 1 to item 2, which is v3.
        pager.swipe(-pager.height / 2f)
        runUntil { demo.playingElementId() == "v3" }
        assertEquals(2, pager.currentItem)

        pager.swipe(pager.height / 2f)
        runUntil { demo.playingElementId() == "v2" }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun `the next element plays when a video ends, and close finishes the player`() {
        val activity = demo.openFromFeedViewAt(0)
        runUntil { demo.playingElementId() == "v1" }
        // v2 reports its view as it starts playing; after the earlier tests of this JVM it may end at once.
        runUntil { demo.server.received("/api/videos/v2/views").isNotEmpty() }
        // At least 1 and not exactly 1, because v2 may have ended and moved on as well.
        assertTrue(activity.findViewById<ViewPager2>(R.id.pager).currentItem >= 1)

        // Close of page 1; the clickable view is the first child of the close container.
        demo.page(activity, 1).binding.titleBar.close.getChildAt(0).performClick()
        runUntil { activity.isFinishing }
    }

    @Test
    fun `the page shows the title, pauses and plays on taps, and toggles mute`() {
        // With autoPlayOnComplete off, the 1 s clip ending does not move the pager while the taps
        // are checked.
        val activity = demo.openFromFeedViewAt(0, autoPlayOnComplete = false)
        runUntil { demo.playingElementId() == "v1" }
        val page = demo.page(activity, 0).binding
        assertEquals("Morning run by the river", (page.titleBar.title.getChildAt(0) as TextView).text)

        page.videoPlayerView.performClick()
        // playingElementId returns null whenever the current player is not playing.
        runUntil { demo.playingElementId() == null && page.btnPlayPause.isVisible }
        page.btnPlayPause.getChildAt(0).performClick()
        runUntil { demo.playingElementId() == "v1" }

        val orchestrator = inject<PlayerOrchestrator>(scopeId = demo.embedInstanceId)
        // The mute state is read first, so the check holds whatever state the test starts from.
        val wasMuted = orchestrator.isMuted()
        page.titleBar.muteToggle.performClick()
        assertEquals(!wasMuted, orchestrator.isMuted())
    }

    @Test
    fun `enterPip puts the open player in picture-in-picture, and closePip finishes it`() {
        val activity = demo.openFromFeedViewAt(0)
        runUntil { demo.playingElementId() == "v1" }

        var entered: Boolean? = null
        // entered stays null if the callback never runs, so the assertion also proves it was
        // called.
        TorbeDex.enterPip(onEnter = { entered = it })
        runUntil { activity.isInPictureInPictureMode }
        assertEquals(true, entered)

        TorbeDex.closePip()
        runUntil { activity.isFinishing }
    }

    @Test
    fun `startPlayer opens the player at the video a link names, refuses a link without one, and pages past the first page`() {
        val options = ViewOptions.Builder().playerOption(PlayerOption.Builder().enablePipMode(false).build()).build()

        // A link without a video id fails and starts no activity.
        assertTrue(TorbeDex.startPlayer(options, "https://share.torbedex.example/demo") is PlayerLaunchResult.Failure)
        assertNull(shadowOf(demo.context).nextStartedActivity)

        assertEquals(PlayerLaunchResult.Success, TorbeDex.startPlayer(options, "https://share.torbedex.example/demo?fw_video=v2"))
        val intent = shadowOf(demo.context).nextStartedActivity
        // The started intent carries its own embed id; playingElementId and close must use it.
        demo.playerEmbedInstanceId = intent.getStringExtra("embed_instance_id_arg")!!
        val activity = demo.open(intent)
        runUntil { demo.playingElementId() == "v2" }
        val pager = activity.findViewById<ViewPager2>(R.id.pager)

        // Jumping near the end of the loaded elements; itemCount reaching 6 shows more elements
        // were appended.
        pager.currentItem = 2
        runUntil { pager.adapter!!.itemCount == 6 }
        pager.swipe(-pager.height / 2f)
        // Index 3 lies past the three videos the demo channel lists first.
        runUntil { pager.currentItem == 3 }
    }

    @Test
    fun `a player back from the background watches the visible element once per page`() {
        val activity = demo.openFromFeedViewAt(0, autoPlayOnComplete = false)
        runUntil { demo.playingElementId() == "v1" }
        // The cast exposes subscriptionCount, the number of collectors of the visible element.
        val visibleElementId = demo.page(activity, 0).playerSharedViewModel.visibleElementId as MutableStateFlow<String>
        val watchers = visibleElementId.subscriptionCount.value

        // A full background round trip; an unchanged count after idling means resuming added no
        // second collector.
        demo.controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(watchers, visibleElementId.subscriptionCount.value)
    }

    @Test
    fun `a player left while its feed loads shows the feed once it is back`() {
        // The player runs under its own embed, with only the view options loaded for it.
        demo.playerEmbedInstanceId = "link-embed"
        val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("demo")).build())
            .playerOption(PlayerOption.Builder().enablePipMode(false).build()).build()
        loadModule(scopedViewOptionsModule(demo.playerEmbedInstanceId, options))
        val intent = PlayerActivity.getIntent(demo.context, demo.playerEmbedInstanceId, PlayerActivity.EntryPoint.DEEP_LINK, 1)
        // Nothing posted to the main thread runs before stop, so the feed arrives while the player is stopped.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).create().start().resume().pause().stop()
        val feed = inject<FeedRepository>(scopeId = demo.playerEmbedInstanceId)
        runUntil { feed.feedElements.value.isNotEmpty() }
        // Gives the work posted when the feed arrived time to run while the player is still
        // stopped.
        TestClips.idleFor(500)

        // visible() attaches the window; element 1 of the feed is v2.
        player.start().resume().visible()
        runUntil { demo.playingElementId() == "v2" }
    }
}
