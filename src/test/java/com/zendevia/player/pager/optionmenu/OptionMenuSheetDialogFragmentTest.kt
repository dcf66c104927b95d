/*
 * Tests the option menu sheet through its shown rows. loadGraph wires a logger, bus,
 * SubtitleHelper, an HTTP client, an authenticator and an EventTracker pointed at the
 * StandInServer, and registers them under EMBED with feed, view option, error and share modules;
 * open shows the sheet for a feed element and advances the main looper. Rows are read and clicked
 * by visible text: textViews walks the view tree, rowTexts joins each row's shown texts, and click
 * climbs from the matching TextView to the nearest ancestor with a click listener. Every test but
 * the last calls loadGraph before open; the last uses SubtitleHelper alone, with captioning
 * toggled through the Robolectric shadow.
 */
package com.zendevia.player.pager.optionmenu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.CaptioningManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.analyticsevents.share.ShareButtonAnalyticsEvent
import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.ShareLink
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.FeedRepository
import com.zendevia.json.FwJsonFactory
import com.zendevia.logger.Logger
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.player.common.subtitle.SubtitleHelper
import com.zendevia.player.pager.TestFeed
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.remotelogger.internal.QueryParametersGenerator
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.TimeHelperFactory
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class OptionMenuSheetDialogFragmentTest {

    /**
     * Started at construction; tearDown closes it.
     */
    private val server = StandInServer().start()
    private val context = RuntimeEnvironment.getApplication()
    private val logger = LoggerFactory.INSTANCE.create()
    /**
     * One storage for the whole test, so SubtitleHelper instances made in the same test read what
     * an earlier one wrote.
     */
    private val storage = KeyValueStorageFactory.create(context, logger)
    /**
     * Shown in the menu as English and French, with Off added as a third choice.
     */
    private val subtitles = listOf(VideoSubtitle("s1", "en-US", ""), VideoSubtitle("s2", "fr-FR", ""))
    /**
     * The only element here given a share link, which the share test expects in the send intent.
     */
    private val video = TestFeed.video("blue").copy(share = ShareLink(SHARE_URL), videoSubtitles = subtitles)
    private val nextVideo = TestFeed.video("green").copy(videoSubtitles = subtitles)
    /**
     * Built and resumed up front; the sheet is shown on its fragment manager and
     * scopedShareFeatureModule receives it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun tearDown() {
        mainFactories.clear()
        server.close()
    }

    /**
     * The default options are used unless a test turns share and the logo off.
     */
    private fun loadGraph(playerOption: PlayerOption = PlayerOption.Builder().build()) {
        val options = ViewOptions.Builder().playerOption(playerOption).build()
        // BaseUrlHolder points every HTTP call at the server.
        val httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger)
        val sessionManager = SessionManagerFactory.create()
        val productInfoProvider = DefaultProductInfoProvider()
        val authenticator = DefaultAuthenticator(
            ClientAuthenticatorConfig("client-1", "guest-1", "", "unique-1"), httpClient, storage,
            FwJsonFactory.create(), UserAgentConfigImpl(productInfoProvider), sessionManager, LocaleWrapper(), logger,
        )
        // Sends pixels to server.pixelBaseUrl, where the share test polls for click_share_video.
        val eventTracker = EventTracker(
            EMBED, server.pixelBaseUrl,
            QueryParametersGenerator(
                authenticator, "client-1", "device-1", EnvironmentInfoProviderFactory.create(context),
                productInfoProvider, sessionManager, TimeHelperFactory.create(),
            ),
            authenticator, httpClient, sessionManager, logger,
        )
        loadModules(
            module {
                single<Logger> { logger }
                single<FwBus> { FwBusFactory.create() }
                single { SubtitleHelper(context, storage) }
                scopedSingle(EMBED) { eventTracker }
                scopedSingle<FeedRepository>(EMBED) { TestFeed.Repository(listOf(video, nextVideo)) }
            },
            hostAppAnalyticsServiceModule,
            scopedViewOptionsModule(EMBED, options),
            scopedFeedViewDataModule(EMBED, options),
            scopedErrorReportingServiceModule(EMBED),
            scopedShareFeatureModule(EMBED, activity),
        )
    }

    /**
     * Scoped by EMBED, so the sheet resolves the graph that loadGraph registered.
     */
    private fun open(element: FeedElement): OptionMenuSheetDialogFragment =
        OptionMenuSheetDialogFragment.newInstance(EMBED, element, PlayerMode.FULL_BLEED_MODE).also {
            it.show(activity.supportFragmentManager, null)
            // Lets the show transaction run before the test reads the sheet's views.
            idle()
        }

    @Test
    fun `share hands the current element's share URL to the share sheet, and powered-by opens its URL`() {
        loadGraph()
        open(video)
        val analytics = mutableListOf<AnalyticsEvent>()
        // Unconfined runs the collector on the calling thread until it first suspends, so it is
        // listening before Share is clicked.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { FwBusFactory.createReadOnly().events.collect { analytics += it } }

        click("Share")
        // The share action starts a chooser that wraps the actual send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(SHARE_URL, share.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing dismisses the sheet, leaving no fragments.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        // Polled in real time because the pixel request goes out over HTTP off the main looper;
        // the event name may appear in the path or in the query.
        waitFor { server.received(StandInServer.PIXEL_PATH).any { "click_share_video" in it.path + it.query } }
        // Stopped before the check so the list no longer changes.
        collector.cancel()
        assertTrue(analytics.any { it is ShareButtonAnalyticsEvent })

        // Opened again because sharing dismissed the first sheet.
        val menu = open(video)
        menu.view!!.findViewById<View>(com.zendevia.player.pager.R.id.iv_powered_by).performClick()
        idle()
        val poweredBy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, poweredBy.action)
        assertEquals(Uri.parse(context.getString(com.zendevia.player.common.R.string.fw_player_common__firework_branding_logo_url)), poweredBy.data)
    }

    @Test
    fun `a chosen subtitle language is kept for the next video, and off turns subtitles off`() {
        loadGraph()
        // The graph binds SubtitleHelper as a single, so this is the instance the menu uses.
        val subtitleHelper = com.zendevia.di.functions.inject<SubtitleHelper>()
        open(video)
        // Each row is its shown texts joined by a space, e.g. the label "Subtitles" and the
        // current choice "Off".
        assertEquals(listOf("Share", "Subtitles Off"), rowTexts())

        click("Subtitles")
        assertEquals(listOf("English", "French", "Off"), rowTexts())
        click("French")
        assertEquals(listOf("Share", "Subtitles French"), rowTexts())
        // Dismissing the sheet before opening the next one keeps fragments.single() in the helpers
        // valid.
        activity.supportFragmentManager.fragments.forEach { (it as OptionMenuSheetDialogFragment).dismiss() }
        idle()

        // The choice is stored as the subtitle's language code, not its shown name.
        assertEquals("fr-FR", subtitleHelper.getCurrentSubtitleLanguage())
        open(nextVideo)
        // The next video shows French without choosing again, read from the stored choice.
        assertEquals(listOf("Share", "Subtitles French"), rowTexts())
        click("Subtitles")
        click("Off")
        assertEquals(listOf("Share", "Subtitles Off"), rowTexts())
        assertEquals("", subtitleHelper.getCurrentSubtitleLanguage())
    }

    @Test
    fun `with share off and no subtitles the menu is hidden, and powered-by follows the logo option`() {
        // Share and logo off, and the red video has no subtitles, so no row is left to show.
        loadGraph(PlayerOption.Builder().showShareButton(false).showFireworkLogo(false).build())
        val menu = open(TestFeed.video("red"))

        assertEquals(View.GONE, menu.view!!.findViewById<View>(com.zendevia.player.pager.R.id.more_options_container).visibility)
        assertEquals(View.GONE, menu.view!!.findViewById<View>(com.zendevia.player.pager.R.id.iv_powered_by).visibility)
        // The caption still shows while the menu rows are hidden.
        assertEquals("red clip", menu.view!!.findViewById<TextView>(com.zendevia.player.pager.R.id.tv_caption).text.toString())
    }

    @Test
    fun `the last chosen language is read back only while captions are on, English when none was chosen`() {
        val captioning = shadowOf(context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager)
        // Captions are off by default, so no language is read back even though none was ever set.
        assertNull(SubtitleHelper(context, storage).getCurrentSubtitleLanguage())
        captioning.setEnabled(true)
        // With captions on and nothing stored, English is returned as "en".
        assertEquals("en", SubtitleHelper(context, storage).getCurrentSubtitleLanguage())
        SubtitleHelper(context, storage).setCurrentSubtitleLanguage("fr-FR")
        // A new helper on the same storage reads back what the previous one wrote.
        assertEquals("fr-FR", SubtitleHelper(context, storage).getCurrentSubtitleLanguage())
    }

    private fun rowTexts(): List<String> {
        val recycler = activity.supportFragmentManager.fragments.single().view!!
            .findViewById<ViewGroup>(com.zendevia.player.pager.R.id.menu_recycler_view)
        // For each row, joins its shown, non-empty texts with a space, e.g. "Subtitles" and
        // "French" into "Subtitles French".
        return (0 until recycler.childCount).map { row ->
            textViews(recycler.getChildAt(row)).filter { it.isShown && it.text.isNotEmpty() }.joinToString(" ") { it.text }
        }
    }

    /**
     * Depth-first, so texts come in layout order; subclasses of TextView, such as buttons, are
     * included.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the view that listens for clicks on the shown [text]. */
    private fun click(text: String) {
        val root = activity.supportFragmentManager.fragments.single().view!!
        // Throws NoSuchElementException when no shown TextView has exactly this text.
        var view: View = textViews(root).first { it.isShown && it.text.toString() == text }
        // The matched TextView is often not the clickable view itself, so the search moves up to
        // the first ancestor with a listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun idle() {
        // Clicks closer than the single-click window are dropped, so the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Polls in real time every 10 ms for work done off the main looper; after 5 s check throws
     * IllegalStateException and fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met in 5 s" }
            Thread.sleep(10)
        }
    }

    private companion object {
        const val EMBED = "menu-embed"
        const val SHARE_URL = "https://share.example/v/blue"
    }
}
