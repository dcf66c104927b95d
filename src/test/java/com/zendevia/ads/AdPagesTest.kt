package com.zendevia.ads

import androidx.viewpager2.widget.ViewPager2
import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.video.VideoFiles
import com.zendevia.cta.scopedCtaFeatureModule
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.standInServerOfManifest
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.R
import com.zendevia.player.pager.TestFeed
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.player.pager.scopedPlayerOrchestratorModule
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdPagesTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = standInServerOfManifest()

    init {
        // Cleared so that the init below registers its own factories.
        mainFactories.clear()
        // The process's media cache may hold the clips of this port from other tests: the test counts what is served.
        TorbeDex.init(TorbeDexConfig.Builder(context).clientId("client").enableCache(false).build())
        // Registers an H.264 decoder so the served clips can be decoded under Robolectric.
        TestClips.registerH264Decoder()
    }

    @After
    fun tearDown() {
        TestClips.unregisterDecoders()
        server.close()
    }

    /**
     * Paths of the requests the server received whose paths start with the given prefix.
     */
    private fun paths(prefix: String) = server.received(prefix).map { it.path }

    @Test
    fun `a between-video ad page plays its VAST ad, and a before-video ad page plays its ad then its video`() {
        val green = TestFeed.video("green")
        val betweenAd = with(green) {
            BetweenVideoAd(
                "ad1", videoFiles, videoType, "ad", variant, null, thumbnailUrl, videoPosters, products, callToAction,
                duration, badge, engagementUrl, vastTag = "${server.baseUrl}/ads/vast/ad1.xml",
            )
        }
        val servedGreen = green.copy(videoFiles = listOf(VideoFiles("g", "${server.baseUrl}/videos/solid-green.mp4", "h264", false, 64, 64, null)))
        val beforeAd = BeforeVideoAd(servedGreen).apply { adTagUrl = "${server.baseUrl}/ads/vast/preroll.xml" }
        // The embed's scope as a feed view loads it, with the feed in hand.
        val options = ViewOptions.Builder().build()
        loadModules(
            scopedFeedViewDataModule(EMBED, options), scopedViewOptionsModule(EMBED, options),
            scopedPlayerOrchestratorModule(EMBED), scopedPlayerCoreModule(EMBED), scopedAdsServiceModule(EMBED),
            scopedErrorReportingServiceModule(EMBED), scopedEventTrackingServiceModule(EMBED), scopedCtaFeatureModule(EMBED),
            scopedStoryBlockFeatureModule(EMBED, false),
            module { scopedSingle<FeedRepository>(EMBED) { TestFeed.Repository(listOf(TestFeed.video("blue"), betweenAd, green, beforeAd)) } },
        )
        // Opens at index 1, the between ad; the items are blue, ad1, green and the before ad.
        val intent = PlayerActivity.getIntent(context, EMBED, PlayerActivity.EntryPoint.FEED_VIEW, 1)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

        // Waits for ad1's impression pixel. By then only ad1's VAST tag has been fetched, and only
        // the blue clip has been requested.
        runUntil { "/ads/track/ad1/impression" in paths("/ads/track/") }
        assertEquals(listOf("/ads/vast/ad1.xml"), paths("/ads/vast/"))
        // distinct collapses repeated requests for the same clip.
        assertEquals(listOf("/videos/solid-blue.mp4"), paths("/videos/").distinct())

        // Jumps without animation to index 3, the before ad.
        player.findViewById<ViewPager2>(R.id.pager).setCurrentItem(3, false)
        runUntil { "/videos/solid-green.mp4" in paths("/videos/") }
        // Once green has been fetched, the clips requested are blue, red and green, and the
        // preroll's impression pixel has fired.
        assertEquals(listOf("/videos/solid-blue.mp4", "/videos/solid-red.mp4", "/videos/solid-green.mp4"), paths("/videos/").distinct())
        assertTrue("/ads/track/preroll/impression" in paths("/ads/track/"))
    }

    private companion object {
        const val EMBED = "ad-pages-embed"
    }
}
