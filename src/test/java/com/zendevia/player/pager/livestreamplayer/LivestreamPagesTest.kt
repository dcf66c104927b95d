/*
 * Drives the livestream player pager end to end under Robolectric. Every test loads modules under
 * a fresh embed id with a feed that holds one livestream, adds a PlayerPagerFragment to a new
 * activity, then pushes channel updates through the StandInServer and polls with runUntil until
 * the page, its views or the recorded events reflect them. Construction has to come before open:
 * it registers the H264 decoder, initialises FireworkIoc with the engine as livestream player
 * initializer, and binds the pixel base URL and the app's WebSocketClient to the server. The page
 * extension reaches the live, trailer or replay fragment two fragment managers deep, and Viewer
 * joins the same channel as a second user.
 */
package com.zendevia.player.pager.livestreamplayer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.common.feed.Livestream
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.feed.FeedRepository
import com.zendevia.livestream.TestLivestreams
import com.zendevia.livestream.TestLivestreams.livestream
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.network.websocket.WebSocketListenResponse
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.player.common.databinding.FwPlayerCommonViewPollBinding
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionBinding
import com.zendevia.player.common.scopedPlayerCommonModule
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.TestFeed
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayFragment
import com.zendevia.player.pager.livestreamplayer.internal.trailer.TrailerFragment
import com.zendevia.player.pager.scopedPlayerOrchestratorModule
import com.zendevia.player.pager.scopedPlayerPagerFeatureModule
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.sdk.internal.WebSocketConfig
import com.zendevia.viewoptions.scopedViewOptionsModule
import com.zendevia.viewoptions.viewOptions
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import stubs.livestream.StandInLivestreamPlayerInitializer
import stubs.server.StandInServer
import stubs.server.StandInServer.Companion.PIXEL_PATH

@RunWith(RobolectricTestRunner::class)
class LivestreamPagesTest {

    /**
     * Started when the test instance is built, so each test gets its own server; stop closes it.
     */
    private val server = StandInServer().start()
    /**
     * Keeps the players it creates; the live test reads engine.players.single(), so a test that
     * builds two players fails there.
     */
    private val engine = StandInLivestreamPlayerInitializer(RuntimeEnvironment.getApplication())
    /**
     * A random id per test instance keys the scoped modules that open loads apart from any loaded
     * under other ids.
     */
    private val embedInstanceId = "embed-" + UUID.randomUUID()
    /**
     * Collectors for analytics and the Viewer's socket run here on Default threads rather than the
     * main looper; stop cancels the scope so none outlive the test.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        // Must happen before any player decodes; stop unregisters the decoders again.
        TestClips.registerH264Decoder()
        FireworkIoc.init(
            TorbeDexConfig.Builder(RuntimeEnvironment.getApplication()).clientId("client-1")
                .addLivestreamPlayerInitializer(engine).build()
        )
        // The livestream channels and the pixel host of the stand-in server
        loadModule(module {
            // Routes tracking pixels to the server, where the live test reads them back under
            // PIXEL_PATH.
            single("PIXEL_BASE_URL_QUALIFIER") { server.pixelBaseUrl }
            single<WebSocketClient> {
                // The app's own socket joins as "viewer"; Viewer connects as "bob", so the server
                // counts two users once bob joins.
                WebSocketClientFactory.create(WebSocketConfig(server.webSocketUrl, "viewer"), LoggerFactory.INSTANCE.create())
            }
        })
    }

    @After
    fun stop() {
        // Cancelled first so collectors stop before the factories and server they read from go
        // away.
        scope.cancel()
        mainFactories.clear()
        server.close()
        TestClips.unregisterDecoders()
    }

    /** The player pager of an embed instance of its own whose feed holds [livestream] only. */
    private fun open(livestream: Livestream): FragmentActivity {
        // The FeedRepository holds only the given livestream, so the pager has exactly one page to
        // show.
        loadModules(
            module { scopedSingle<FeedRepository>(embedInstanceId) { TestFeed.Repository(listOf(livestream)) } },
            scopedViewOptionsModule(embedInstanceId, viewOptions { }),
            scopedFeedViewDataModule(embedInstanceId, viewOptions { }),
            scopedPlayerOrchestratorModule(embedInstanceId),
            scopedPlayerCoreModule(embedInstanceId),
            scopedEventTrackingServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
            scopedStoryBlockFeatureModule(embedInstanceId, false),
            scopedPlayerPagerFeatureModule(embedInstanceId),
            scopedPlayerCommonModule(embedInstanceId),
        )
        // setup() drives the activity to resumed, so the fragment added next is started at once.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction synchronously, so the pager exists when open returns and
        // page can find it.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PlayerPagerFragment.newInstance(embedInstanceId, 0))
            .commitNow()
        return activity
    }

    /** The page the livestream's fragment in the pager shows. */
    private val FragmentActivity.page
        get() = supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<LivestreamFragment>().singleOrNull()?.childFragmentManager?.fragments?.singleOrNull()

    /** Another viewer of [livestreamId], on a socket of its own; what the channel sends it is kept in [messages]. */
    private inner class Viewer(private val livestreamId: String) {
        // Opens its own socket, separate from the app's, so the server treats it as a distinct
        // viewer.
        val client = WebSocketClientFactory.create(WebSocketConfig(server.webSocketUrl, "bob"), LoggerFactory.INSTANCE.create())
        // Thread-safe list because the collector adds from a Default thread while the test thread
        // reads.
        val messages = CopyOnWriteArrayList<WebSocketMessage>()

        init {
            // Joining is finished before the constructor returns; if listenOn does not return
            // Success, the cast throws and the test fails here.
            val joined = runBlocking { client.listenOn("livestream:$livestreamId", emptyMap()) } as WebSocketListenResponse.Success
            // Collects for as long as the shared scope lives, which ends in stop.
            scope.launch { joined.messageFlow.collect { messages.add(it) } }
        }

        // Blocks until the send completes, so a runUntil that follows sees its effect.
        fun send(event: String, payload: Map<String, Any>) =
            runBlocking { client.sendMessageOnChannel("livestream:$livestreamId", emptyMap(), WebSocketMessage(event, payload)) }
    }

    private fun <T : View> FragmentActivity.view(id: Int): T = findViewById(id)

    @Test
    fun `a livestream not started shows its trailer, then its replay with a seek bar once its channel says it ended`() {
        // Status IDLE means the livestream has not started, which the pager shows as a trailer.
        val activity = open(livestream(id = "l2", status = "IDLE"))
        runUntil { activity.page is TrailerFragment }

        // A "status" update of completed with a replay_url switches the page from trailer to
        // replay.
        server.channels.update(
            "l2", "status",
            JSONObject().put("status", "completed").put("replay_url", TestLivestreams.greenClipUri).put("skips_to", 0)
        )
        runUntil { activity.page is ReplayFragment }
        val duration = activity.view<View>(R.id.replay_seek_bar).findViewById<TextView>(R.id.tv_duration)
        // Waits until the replay clip's length has been read and formatted; only then is the seek
        // bar's visibility checked.
        runUntil { duration.text == "00:01" }
        assertTrue(activity.view<View>(R.id.replay_seek_bar).isVisible)
    }

    @Test
    fun `the live page streams and shows the channel's chat, hearts, pinned message, highlighted product, viewers and username, and tracks them`() {
        val analytics = CopyOnWriteArrayList<AnalyticsEvent>()
        // UNDISPATCHED starts collecting on the calling thread before launch returns, so the
        // UserJoined event sent during open is not missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { TorbeDex.analytics.events.collect { analytics += it } }
        val activity = open(livestream(id = "l1"))
        runUntil { activity.page is LiveFragment }
        val player = engine.players.single()
        runUntil { player.isStreaming() }
        // The streaming player's view must actually be in the window, not only created.
        assertTrue(player.view()!!.isAttachedToWindow)

        val pinned = activity.view<View>(R.id.pinned_message).findViewById<TextView>(R.id.tv_message)
        // The first pinned message comes from the channel state the server holds for l1 before any
        // update.
        runUntil { pinned.text.startsWith("Welcome to the spring sale!") }
        server.channels.update("l1", "pinned_message", JSONObject().put("text", "Last pairs left"))
        runUntil { pinned.text.startsWith("Last pairs left") }
        val product = activity.view<View>(R.id.highlight_products)
        runUntil { product.findViewById<TextView>(com.zendevia.shopping.R.id.tvTitle)?.text == "Trail shoes" }
        val viewers = activity.view<View>(R.id.viewer_count).findViewById<TextView>(R.id.count)
        // Only the app's own socket is on the channel at this point.
        runUntil { viewers.text == "1" }

        val bob = Viewer("l1")
        // Bob's join raises the count from 1 to 2.
        runUntil { viewers.text == "2" }
        bob.send("send_message", mapOf("text" to "hi from bob"))
        val messages = activity.view<RecyclerView>(R.id.message_list_view)
        // Bob's message is the first chat row.
        runUntil { messages.adapter?.itemCount == 1 }
        val heart = activity.view<ViewGroup>(R.id.heart)
        var floated = 0
        // Each floating heart is added as a child of this container, so counting added children
        // counts hearts; the listener is set before any heart is sent.
        heart.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { floated++ }
            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })
        bob.send("send_heart", emptyMap())
        // One send_heart from bob floats 4 hearts here.
        runUntil { floated == 4 }

        // The username is set before chatting so the sent message carries "alice".
        activity.view<View>(R.id.update_username).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<TextView>(R.id.etUsername).text = "alice"
        dialog.findViewById<View>(R.id.btnSave).performClick()
        // Waits for the dialog to close after saving, so the name is stored before the message is
        // sent.
        runUntil { !dialog.isShowing }
        activity.view<View>(R.id.chat_input).findViewById<TextView>(R.id.et_chat_input).text = "hello"
        activity.view<View>(R.id.chat_input).findViewById<View>(R.id.tv_send_message).performClick()
        // A local heart tap, on top of bob's earlier heart.
        heart.performClick()
        runUntil { bob.messages.any { it.eventType == "new_message" && it.payload["text"] == "hello" && it.payload["username"] == "alice" } }
        // Bob gets two heart_batch messages; the last one carries count 1, for the single local
        // tap.
        runUntil { bob.messages.count { it.eventType == "heart_batch" } == 2 }
        assertEquals(1, bob.messages.last { it.eventType == "heart_batch" }.payload["count"])
        // Lets the remaining hearts finish floating: 4 for bob's heart plus 4 for the local tap
        // gives 8.
        TestClips.idleFor(1500)
        assertEquals(8, floated)
        // Two chat rows: bob's "hi from bob" and alice's "hello".
        assertEquals(2, messages.adapter?.itemCount)
        // The host app hears of the join, the message and the heart.
        assertEquals(listOf("l1"), analytics.filterIsInstance<LivestreamAnalyticEvent.UserJoined>().map { it.livestreamId })
        val sent = analytics.filterIsInstance<LivestreamAnalyticEvent.UserSentChatMessage>().single()
        assertEquals(listOf("l1", "alice", "hello"), listOf(sent.livestreamId, sent.username, sent.messageText))
        assertEquals(listOf("l1"), analytics.filterIsInstance<LivestreamAnalyticEvent.UserSentLike>().map { it.livestreamId })

        // The pixel host gets the stream's start, the message, the heart and a tap on the highlighted product, as l1's.
        activity.view<RecyclerView>(R.id.highlight_products_view).getChildAt(0).performClick()
        val tracked =
            listOf("livestream:start_active_watch", "livestream:send_chat", "livestream:click_heart", "commerce:click_highlighted_product")
        // A lambda so each call re-reads what the server received; other pixel types are filtered
        // out.
        val pixels = { server.received(PIXEL_PATH).map { it.query }.filter { it["event_type"] in tracked } }
        runUntil { pixels().size == 4 }
        // Compared as sets, so order is ignored, but every one of the four types must carry
        // _video_id l1.
        assertEquals(tracked.map { it to "l1" }.toSet(), pixels().map { it["event_type"] to it["_video_id"] }.toSet())
    }

    @Test
    fun `a poll pushed on the live channel shows on the live page and is answered on the channel`() {
        val activity = open(livestream(id = "l1"))
        runUntil { activity.page is LiveFragment }
        // A random id lets the answer sent back be matched to this poll.
        val pollId = "poll-" + UUID.randomUUID()
        server.channels.update("l1", "polls", JSONObject(
            """{"polls": [{"id": "$pollId", "prompt": "Which colour?", "options": [{"text": "Red"}, {"text": "Blue"}],
            "tally": {"option_tally": {"Red": 2, "Blue": 1}, "total": 3}}]}"""
        ))
        // The poll layout is the first child of the pollView container.
        val poll = FwPlayerCommonViewPollBinding.bind(activity.view<ViewGroup>(R.id.pollView).getChildAt(0))
        runUntil { poll.root.isVisible && poll.optionsRecyclerView.childCount == 2 }
        assertEquals("Which colour?", poll.prompt.text.toString())

        // The second option row, "Blue".
        poll.optionsRecyclerView.getChildAt(1).performClick()
        runUntil { poll.result.isVisible }
        // single() also requires that exactly one answer_interaction reached the server.
        val answer = server.channels.received.single { it.event == "answer_interaction" }.payload
        assertEquals(listOf(pollId, "Blue"), listOf(answer.getString("interaction_id"), answer.getString("answer")))
    }

    @Test
    fun `the live page's view made again shows the pinned message it showed`() {
        val activity = open(livestream(id = "l1"))
        runUntil { activity.page is LiveFragment }
        // Waits until the pinned message shows before tearing the view down, so there is state to
        // restore.
        runUntil { activity.view<View>(R.id.pinned_message).findViewById<View>(R.id.container).isVisible }
        val page = activity.page!!
        // Detach destroys the fragment's view but keeps the fragment; attach builds a new view,
        // each committed synchronously.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        // Looked up again because views found before the detach belong to the destroyed view.
        val pinned = activity.view<View>(R.id.pinned_message)
        runUntil { pinned.findViewById<TextView>(R.id.tv_message).text.startsWith("Welcome to the spring sale!") }
        assertTrue(pinned.findViewById<View>(R.id.container).isVisible)
    }

    @Test
    fun `a question pinned on the live channel while the answer before shows as sent stays shown`() {
        val activity = open(livestream(id = "l1"))
        runUntil { activity.page is LiveFragment }
        // This array is kept and added to later, so the second update carries both questions.
        val questions = JSONArray().put(JSONObject().put("id", "q-" + UUID.randomUUID()).put("prompt", "Which city next?"))
        server.channels.update("l1", "questions", JSONObject().put("questions", questions))
        val question = FwPlayerCommonViewQuestionBinding.bind(activity.view<ViewGroup>(R.id.questionView).getChildAt(0))
        runUntil { question.root.isVisible }
        // The soft keyboard opens: the window covers more of the screen than it shows.
        val content = activity.findViewById<View>(android.R.id.content)
        // Making the root view twice as tall as it is makes the window cover more than it shows;
        // the global layout dispatch lets listeners react at once.
        content.rootView.run { layout(0, 0, width, height * 2) }
        content.viewTreeObserver.dispatchOnGlobalLayout()
        question.answer.setText("Lisbon")
        question.send.performClick()

        // Waits until the answer shows as sent before the next question arrives.
        runUntil { question.sent.isVisible }
        // The update now holds both questions, the new one last.
        questions.put(JSONObject().put("id", "q-" + UUID.randomUUID()).put("prompt", "Which day?"))
        server.channels.update("l1", "questions", JSONObject().put("questions", questions))
        runUntil { question.prompt.text.toString() == "Which day?" }
        // After 1500 ms the question view must still be shown, with the new prompt.
        TestClips.idleFor(1500)
        assertTrue(question.root.isVisible)
        assertEquals("Which day?", question.prompt.text.toString())
    }
}
