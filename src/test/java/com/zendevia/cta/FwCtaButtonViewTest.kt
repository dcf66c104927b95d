/*
 * Tests FwCtaButtonView under Robolectric with a paused main looper. ctaButton loads a new graph
 * for one embed and starts an activity that collects analytics from the read-only bus. It attaches
 * the view and reports that the view was created and the player is visible. Tests then advance
 * virtual time with idleFor and check visibility, highlight colour, click handling, tracking
 * pixels and analytics events.
 */
package com.zendevia.cta

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.cta.ActionType
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.datatracking.awaitCondition
import com.zendevia.datatracking.loadTrackingTestGraph
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.feed.FeedRepository
import com.zendevia.player.pager.TestFeed
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * A CTA button on the page of a video with a call to action, with the embed's tracking over the
 * stand-in server and the host's analytics.
 */
@RunWith(RobolectricTestRunner::class)
class FwCtaButtonViewTest {

    /**
     * Started when the test instance is built, so its baseUrl can go into the video's CTA tracking
     * URL below.
     */
    private val server = StandInServer().start()
    private val analytics = mutableListOf<AnalyticsEvent>()
    private val video = TestFeed.video("blue").copy(
        id = "cta-video",
        duration = 10.0,
        callToAction = CallToAction(ActionType.SHOP_NOW, "Get the pot", "${server.baseUrl}/cta/track", POT_URL),
    )
    /**
     * Assigned by ctaButton, so tests may read it only after calling ctaButton.
     */
    private lateinit var activity: FragmentActivity

    @After
    fun stop() {
        // Clears factories after each test; a test that builds two buttons also clears them in
        // between.
        mainFactories.clear()
        server.close()
    }

    /**
     * A CTA button created for [element] of a 10 s video, with [ctaOption] and [playerOption] as the
     * embed's options.
     */
    private fun ctaButton(
        ctaOption: CtaOption,
        element: Video = video,
        playerOption: PlayerOption = PlayerOption.Builder().build(),
    ): FwCtaButtonView {
        loadTrackingTestGraph(server, EMBED, FeedResource.Channel("demo"))
        loadModules(
            module {
                single<Context> { RuntimeEnvironment.getApplication() }
                single<FwBus> { FwBusFactory.create() }
                // The repository serves only element, so the view's video is always the one passed
                // in.
                scopedSingle<FeedRepository>(EMBED) { TestFeed.Repository(listOf(element)) }
            },
            hostAppAnalyticsServiceModule,
            scopedViewOptionsModule(EMBED, ViewOptions.Builder().ctaOption(ctaOption).playerOption(playerOption).build()),
            scopedCtaFeatureModule(EMBED),
        )
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Collects in the activity's lifecycle scope, so collection lasts as long as the activity.
        activity.lifecycleScope.launch { FwBusFactory.createReadOnly().events.collect { analytics += it } }
        val ctaButton = FwCtaButtonView(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(ctaButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
        // The duration is passed in milliseconds; a percentage delay is taken as a part of this
        // value.
        ctaButton.onViewCreated(EMBED, VIDEO_DURATION_MILLIS)
        // The delay countdown starts once the player is reported visible.
        ctaButton.onPlayerVisibilityChanged(true)
        // idleFor(0) runs the tasks already posted without moving the clock.
        idleFor(0)
        return ctaButton
    }

    @Test
    fun `the CTA shows after its delay, is highlighted, and a click is reported and opens its URL`() {
        val ctaButton = ctaButton(CtaOption.Builder().ctaDelay(CtaDelay(2f, CtaDelayUnit.SECONDS)).build())
        val button = ctaButton.findViewById<MaterialButton>(R.id.cta)

        // With a 2 s delay the button is still hidden at 1.9 s and shown by 2.5 s.
        idleFor(1900)
        assertEquals(View.GONE, button.visibility)
        idleFor(600)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(1f, button.alpha)
        assertEquals("Get the pot", button.text.toString())
        // After 2.5 s more (5 s in all), the view state's background has changed to the highlight
        // colour.
        idleFor(2500)
        assertEquals(ContextCompat.getColor(activity, R.color.fw_cta__background), ctaButton.viewModel.viewState.value.backgroundColor)

        button.performClick()
        // Lets the click's posted work run before the checks.
        idleFor(0)

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(POT_URL, opened.dataString)
        // Exactly one click event may reach the host, with the label, URL and video info of this
        // video in a channel feed.
        val clicked = analytics.filterIsInstance<CtaButtonClickAnalyticsEvent>().single()
        assertEquals("Get the pot", clicked.label)
        assertEquals(POT_URL, clicked.actionUrl)
        assertEquals("cta-video", clicked.videoInfo.id)
        assertEquals("channel", clicked.videoInfo.feedType)
        // Tracking goes over the network, so the test polls until the server has both pixel events
        // and the request to the CTA's own tracking URL.
        awaitCondition {
            server.received(StandInServer.PIXEL_PATH).map { it.query["event_type"] }
                .containsAll(listOf("engagement:create_cta_impression", "engagement:click_cta")) &&
                server.received("/cta/track").isNotEmpty()
        }
    }

    @Test
    fun `a delay in percent is that part of the video, and a hidden page shows its CTA again without waiting`() {
        // A 0.5 percentage delay on a 10 s video is about 5 s: the button is hidden at 4.9 s and
        // shown by 7.9 s.
        val ctaButton = ctaButton(CtaOption.Builder().ctaDelay(CtaDelay(0.5f, CtaDelayUnit.PERCENTAGE)).build())
        val button = ctaButton.findViewById<MaterialButton>(R.id.cta)

        idleFor(4900)
        assertEquals(View.GONE, button.visibility)
        idleFor(3000)
        assertEquals(View.VISIBLE, button.visibility)

        // Hiding the player hides the CTA on the next idle.
        ctaButton.onPlayerVisibilityChanged(false)
        idleFor(0)
        assertEquals(View.GONE, button.visibility)
        // When the player is shown again, the CTA comes back at once instead of waiting out its
        // delay again.
        ctaButton.onPlayerVisibilityChanged(true)
        idleFor(0)
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun `a video with products shows no CTA, and a click the host handles opens nothing`() {
        // With products present, no CTA shows even after the whole 10 s video.
        val withProducts = ctaButton(CtaOption.Builder().build(), video.copy(products = listOf(PRODUCT)))
        idleFor(10_000)
        assertEquals(View.GONE, withProducts.findViewById<View>(R.id.cta).visibility)
        // The graph is cleared so the second ctaButton call can load its own modules.
        mainFactories.clear()

        // A zero delay shows the button after one second of idling; with the SDK not handling
        // clicks, the host is left to act on them.
        val hostHandled = ctaButton(
            CtaOption.Builder().ctaDelay(CtaDelay(0f, CtaDelayUnit.SECONDS)).build(),
            playerOption = PlayerOption.Builder().sdkHandleCtaButtonClick(false).build(),
        )
        idleFor(1000)
        hostHandled.findViewById<View>(R.id.cta).performClick()
        idleFor(0)
        // No activity is started, yet the click analytics event is still published.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(analytics.any { it is CtaButtonClickAnalyticsEvent })
    }

    /**
     * Advances the main looper's virtual clock by millis and runs every task that falls due.
     */
    private fun idleFor(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private companion object {
        const val EMBED = "embed-cta"
        const val POT_URL = "https://shop.example/pot"
        const val VIDEO_DURATION_MILLIS = 10_000L
        /**
         * A single product is enough to give the video a non-empty products list.
         */
        val PRODUCT = Product(
            id = "ext-pot", internalId = "pot", name = "Pot", currency = "USD", description = null,
            attributeNames = emptyList(),
            units = listOf(
                ProductUnit("ext-pot-1", "pot-1", null, Money(24.5, CurrencyCode.USD), POT_URL, emptyList(), null),
            ),
        )
    }
}
