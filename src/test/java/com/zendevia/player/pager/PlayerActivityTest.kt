package com.zendevia.player.pager

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.ads.scopedAdsServiceModule
import com.zendevia.common.feed.FeedResource
import com.zendevia.cta.scopedCtaFeatureModule
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.sdk.PlayerLaunchResult
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The player over the stand-in server's "demo" channel, whose first elements are three videos (v1, v2, v3) of 1 s
 * clips, with the SDK initialised against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    private val embedInstanceId = "player-embed"
    private val context = RuntimeEnvironment.getApplication()
    private val server = StandInServer().start()
    private var playerEmbedInstanceId = embedInstanceId

    @Before
    fun setUp() {
        mainFactories.clear()
        TestClips.registerH264Decoder()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("fw_base_url", server.baseUrl)
                putString("fw_pixel_base_url", server.pixelBaseUrl)
            }
        TorbeDex.init(TorbeDexConfig.Builder(context).clientId("client-1").build())
        // authenticationServiceModule is built once per JVM and keeps the Authenticator of the first graph (its
        // server, its stored token): this one belongs to this graph.
        loadModule(module {
            single<Authenticator> { DefaultAuthenticator(inject(), inject(), inject(), inject(), inject(), inject(), inject(), inject()) }
        })
    }

    @After
    fun tearDown() {
        inject<PlayerOrchestrator>(scopeId = playerEmbedInstanceId).release()
        mainFactories.clear()
        TestClips.unregisterDecoders()
        server.close()
    }

    /** The modules the feed view loads for its embed and the feed it shows, then a tap on the element at [index]. */
    private fun openFromFeedViewAt(index: Int, autoPlayOnComplete: Boolean = true): PlayerActivity {
        val options = ViewOptions.Builder()
            .baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("demo")).build())
            .playerOption(PlayerOption.Builder().enablePipMode(false).autoPlayOnComplete(autoPlayOnComplete).build())
            .build()
        loadModules(
            scopedFeedViewDataModule(embedInstanceId, options),
            scopedViewOptionsModule(embedInstanceId, options),
            scopedPlayerOrchestratorModule(embedInstanceId),
            scopedPlayerCoreModule(embedInstanceId),
            scopedAdsServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
            scopedEventTrackingServiceModule(embedInstanceId),
            scopedFeedServiceModule(embedInstanceId),
            scopedCtaFeatureModule(embedInstanceId),
            scopedStoryBlockFeatureModule(embedInstanceId, false),
        )
        runBlocking { inject<FeedRepository>(scopeId = embedInstanceId).getFeedElements() }
        return open(PlayerActivity.getIntent(context, embedInstanceId, PlayerActivity.EntryPoint.FEED_VIEW, index))
    }

    private fun open(intent: Intent): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

    private fun playingElementId(): String? {
        val orchestrator = inject<PlayerOrchestrator>(scopeId = playerEmbedInstanceId)
        val isPlaying = (orchestrator.isCurrentPlayerPlayingFlow() as MutableStateFlow<Boolean>).value
        return if (isPlaying) orchestrator.currentPlayer?.currentPlayable?.id else null
    }

    private fun page(activity: PlayerActivity, index: Int): VideoPlayerFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>().single()
            .childFragmentManager.findFragmentByTag("f$index") as VideoPlayerFragment

    private fun ViewPager2.swipe(distance: Float) {
        beginFakeDrag()
        fakeDragBy(distance)
        endFakeDrag()
    }

    @Test
    fun `a tapped element opens the player playing it, and swipes play the next and previous ones`() {
        val pager = openFromFeedViewAt(1).findViewById<ViewPager2>(R.id.pager)
        runUntil { playingElementId() == "v2" }
        assertEquals(1, pager.currentItem)

        pager.swipe(-pager.height / 2f)
        runUntil { playingElementId() == "v3" }
        assertEquals(2, pager.currentItem)

        pager.swipe(pager.height / 2f)
        runUntil { playingElementId() == "v2" }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun `the next element plays when a video ends, and close finishes the player`() {
        val activity = openFromFeedViewAt(0)
        runUntil { playingElementId() == "v1" }
        runUntil { playingElementId() == "v2" }
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.pager).currentItem)

        page(activity, 1).binding.titleBar.close.getChildAt(0).performClick()
        runUntil { activity.isFinishing }
    }

    @Test
    fun `the page shows the title, pauses and plays on taps, and toggles mute`() {
        val activity = openFromFeedViewAt(0, autoPlayOnComplete = false)
        runUntil { playingElementId() == "v1" }
        val page = page(activity, 0).binding
        assertEquals("Morning run by the river", (page.titleBar.title.getChildAt(0) as TextView).text)

        page.videoPlayerView.performClick()
        runUntil { playingElementId() == null && page.btnPlayPause.isVisible }
        page.btnPlayPause.getChildAt(0).performClick()
        runUntil { playingElementId() == "v1" }

        val orchestrator = inject<PlayerOrchestrator>(scopeId = embedInstanceId)
        val wasMuted = orchestrator.isMuted()
        page.titleBar.muteToggle.performClick()
        assertEquals(!wasMuted, orchestrator.isMuted())
    }

    @Test
    fun `enterPip puts the open player in picture-in-picture, and closePip finishes it`() {
        val activity = openFromFeedViewAt(0)
        runUntil { playingElementId() == "v1" }

        var entered: Boolean? = null
        TorbeDex.enterPip(onEnter = { entered = it })
        runUntil { activity.isInPictureInPictureMode }
        assertEquals(true, entered)

        TorbeDex.closePip()
        runUntil { activity.isFinishing }
    }

    @Test
    fun `startPlayer opens the player at the video a link names, and refuses a link without one`() {
        val options = ViewOptions.Builder().playerOption(PlayerOption.Builder().enablePipMode(false).build()).build()

        assertTrue(TorbeDex.startPlayer(options, "https://share.torbedex.example/demo") is PlayerLaunchResult.Failure)
        assertNull(shadowOf(context).nextStartedActivity)

        assertEquals(PlayerLaunchResult.Success, TorbeDex.startPlayer(options, "https://share.torbedex.example/demo?fw_video=v2"))
        val intent = shadowOf(context).nextStartedActivity
        playerEmbedInstanceId = intent.getStringExtra("embed_instance_id_arg")!!
        open(intent)
        runUntil { playingElementId() == "v2" }
    }
}
