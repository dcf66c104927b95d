/*
 * Tests the poll widget against a StandInServer. The init block loads the platform module from
 * InteractionTestGraph, then poll feature modules scoped to a random embed id and a video. A
 * PollView then resolves its dependencies from that graph. Tests either show a PollView in a bare
 * activity or reach the one on the player's v2 page through DemoChannelPlayer. They click an
 * option, pump the main looper until the result shows, and compare what the server received with
 * the percentages on screen. @After empties the graph and closes the server, so each test builds
 * its own.
 */
package com.zendevia.player.common.widget.poll

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.mainFactories
import com.zendevia.player.common.databinding.FwPlayerCommonItemPollOptionBinding
import com.zendevia.player.common.databinding.FwPlayerCommonViewPollBinding
import com.zendevia.player.common.widget.answer
import com.zendevia.player.common.widget.interactionPlatformModule
import com.zendevia.player.common.widget.poll.presentation.PollView
import com.zendevia.player.common.widget.videoWith
import com.zendevia.player.common.widget.waitUntil
import com.zendevia.player.pager.DemoChannelPlayer
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.PlayerActivity.EntryPoint.FEED_VIEW
import com.zendevia.player.pager.videoplayer.R
import com.zendevia.sdk.InternalUserIdProvider
import java.util.UUID
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class PollViewTest {

    /**
     * JUnit builds a new instance per test, so every test starts its own server before init reads
     * its baseUrl.
     */
    private val server = StandInServer().start()
    /**
     * A random embed id and poll id per instance keep this test's scoped modules and submitted
     * answers apart from any other test's.
     */
    private val embedInstanceId = "embed-" + UUID.randomUUID()
    /**
     * Both options start unselected at tally 0, so every percentage the tests expect comes from
     * answers the server holds.
     */
    private val poll = Interaction.Poll(
        id = "poll-" + UUID.randomUUID(),
        prompt = "Which colour?",
        options = listOf("Red", "Blue").map { Interaction.Poll.PollOption(it, isSelected = false, tally = 0) },
        total = 0,
    )
    /**
     * The video carries a Question ahead of the poll, so the poll widget is given a video with
     * more than one interaction.
     */
    private val video = videoWith(Interaction.Question("question-1", "Why?"), poll)

    /**
     * Runs at construction, before any test method; the scoped modules use the same embed id and
     * video that showPoll passes to init.
     */
    init {
        loadModules(
            interactionPlatformModule(server),
            pollFeatureModule,
            scopedPollFeatureModule(embedInstanceId, video.id),
            scopedVideoPollFeatureModule(embedInstanceId, video),
        )
    }

    @After
    fun stop() {
        // Removes every registered factory, so singles built for this test never leak into the
        // next one's graph.
        mainFactories.clear()
        server.close()
    }

    /** A PollView in a new activity, started as its page starts it. */
    private fun showPoll(video: Video = this.video): FwPlayerCommonViewPollBinding {
        // setup() leaves the activity resumed, so the view is attached and its posted work runs
        // when the looper is pumped.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pollView = PollView(activity)
        activity.setContentView(pollView)
        // The view looks up the scoped modules by these two ids; its layout is its first child,
        // which the returned binding wraps.
        pollView.init(embedInstanceId, video.id)
        return FwPlayerCommonViewPollBinding.bind(pollView.getChildAt(0))
    }

    /** The poll on the v2 page of the player [activity]. */
    private fun DemoChannelPlayer.pollOfV2(activity: PlayerActivity): FwPlayerCommonViewPollBinding {
        // page() calls single() on the pager fragment, which throws until the activity has added
        // it.
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        // Page index 1 is v2, the demo element that carries the poll.
        return FwPlayerCommonViewPollBinding.bind(page(activity, 1).requireView().findViewById<PollView>(R.id.pollView).getChildAt(0))
    }

    /**
     * Binds only the rows the RecyclerView has laid out as children, in child order.
     */
    private fun RecyclerView.options() = (0 until childCount).map { FwPlayerCommonItemPollOptionBinding.bind(getChildAt(it)) }

    /** Text and shown percentage of each option. */
    private fun FwPlayerCommonViewPollBinding.tally() = optionsRecyclerView.options().map { it.text.text.toString() to it.tally.text.toString() }

    /** Values this guest has submitted to the poll [id] of [server]. */
    private fun answersOfThisGuest(server: StandInServer = this.server, id: String = poll.id) =
        server.received("/api/interactions/$id/submit_response")
        .map { JSONObject(it.body) }
        .filter { it.getString("guest_id") == inject<InternalUserIdProvider>().get() }
        .map { it.getString("value") }

    /**
     * DemoChannelPlayer's init clears the graph and initialises the SDK against its own server, so
     * this test reads demo.server and not the class's server.
     */
    @Test
    fun `the poll of a video page is answered and shows the tally the server counts`() = DemoChannelPlayer().use { demo ->
        demo.server.answer("poll-v2", "guest-a", "Tomato")
        demo.server.answer("poll-v2", "guest-b", "Tomato")
        demo.server.answer("poll-v2", "guest-c", "Pesto")

        // v2 of the demo channel carries the poll "Sauce?".
        val binding = demo.pollOfV2(demo.openFromFeedViewAt(1, autoPlayOnComplete = false))
        // Tallies stay hidden until this guest has answered.
        waitUntil { binding.root.visibility == View.VISIBLE && binding.optionsRecyclerView.childCount == 2 }
        assertEquals("Sauce?", binding.prompt.text.toString())
        assertTrue(binding.optionsRecyclerView.options().all { it.tally.visibility == View.GONE })

        // Row 0 is Tomato, which makes it Tomato 3 and Pesto 1 out of 4.
        binding.optionsRecyclerView.getChildAt(0).performClick()

        waitUntil { binding.result.visibility == View.VISIBLE }
        assertEquals(listOf("Tomato"), answersOfThisGuest(demo.server, "poll-v2"))
        // 3 of 4 gives 75% and 1 of 4 gives 25%.
        assertEquals(listOf("Tomato" to "75%", "Pesto" to "25%"), binding.tally())
        assertTrue(binding.optionsRecyclerView.options()[0].option.isSelected)
        assertEquals(View.VISIBLE, binding.thanks.visibility)

        // Opened again, the answered poll shows the tally fetched from the server.
        demo.server.answer("poll-v2", "guest-d", "Pesto")
        // Opening the player again for the same embed and element.
        val again = demo.pollOfV2(demo.open(PlayerActivity.getIntent(demo.context, demo.embedInstanceId, FEED_VIEW, 1)))
        waitUntil { again.result.visibility == View.VISIBLE && again.optionsRecyclerView.childCount == 2 }
        // With guest-d's Pesto it is Tomato 3 and Pesto 2, so 3 of 5 is 60% and 2 of 5 is 40%; the
        // unchanged answer list shows reopening sends nothing.
        assertEquals(listOf("Tomato" to "60%", "Pesto" to "40%"), again.tally())
        assertEquals(listOf("Tomato"), answersOfThisGuest(demo.server, "poll-v2"))
    }

    @Test
    fun `a second answer of the same guest is refused and the poll shows as answered`() {
        // Posts under this guest's own id, so the click below is a second answer by the same guest
        // to a poll already holding Blue.
        server.answer(poll.id, inject<InternalUserIdProvider>().get(), "Blue")

        val binding = showPoll()
        waitUntil { binding.optionsRecyclerView.childCount == 2 }
        binding.optionsRecyclerView.getChildAt(1).performClick()

        waitUntil { binding.result.visibility == View.VISIBLE }
        // The server holds only Blue: Red 0 of 1 is 0%, Blue 1 of 1 is 100%.
        assertEquals(listOf("Red" to "0%", "Blue" to "100%"), binding.tally())
        assertTrue(binding.optionsRecyclerView.options()[1].option.isSelected)
        // Exactly one tally request reached the server for this poll.
        assertEquals(1, server.received("/api/interactions/${poll.id}/tally").size)
    }

    @Test
    fun `a failed answer hides the poll, which is offered again next time`() {
        val binding = showPoll()
        waitUntil { binding.optionsRecyclerView.childCount == 2 }
        // The server is closed only after the rows show, so loading succeeds and the submit
        // request fails.
        server.close()
        binding.optionsRecyclerView.getChildAt(0).performClick()

        waitUntil { binding.root.visibility == View.GONE }
        // A new view for the same ids shows the poll unanswered, with no result.
        val again = showPoll()
        waitUntil { again.root.visibility == View.VISIBLE && again.optionsRecyclerView.childCount == 2 }
        assertEquals(View.GONE, again.result.visibility)
    }
}
