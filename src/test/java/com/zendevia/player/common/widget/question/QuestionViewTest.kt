/*
 * Tests QuestionView against a StandInServer. The init block loads the platform module, a
 * KeyboardUtils factory and question feature modules scoped to a random embed id and a video with
 * one question. Each test shows the view in a new activity, fakes an open soft keyboard, types and
 * sends an answer, then checks what this guest submitted. It also checks that a fresh view for the
 * same video stays hidden. @After empties the graph and closes the server.
 */
package com.zendevia.player.common.widget.question

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zendevia.common.Interaction
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionBinding
import com.zendevia.player.common.widget.answer
import com.zendevia.player.common.widget.interactionPlatformModule
import com.zendevia.player.common.widget.question.presentation.QuestionView
import com.zendevia.player.common.widget.settle
import com.zendevia.player.common.widget.videoWith
import com.zendevia.player.common.widget.waitUntil
import com.zendevia.sdk.InternalUserIdProvider
import com.zendevia.uikit.util.KeyboardUtils
import java.util.UUID
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class QuestionViewTest {

    private val server = StandInServer().start()
    private val embedInstanceId = "embed-" + UUID.randomUUID()
    private val question = Interaction.Question("question-" + UUID.randomUUID(), "What should we film next?")
    private val video = videoWith(question)

    init {
        loadModules(
            interactionPlatformModule(server),
            module { factory { KeyboardUtils() } },
            questionFeatureModule,
            scopedQuestionFeatureModule(embedInstanceId, video.id),
            scopedVideoQuestionFeatureModule(embedInstanceId, video),
        )
    }

    @After
    fun stop() {
        mainFactories.clear()
        server.close()
    }

    /**
     * Set by showQuestion; calling openKeyboard before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity

    /** A QuestionView in a new activity, started as its page starts it. */
    private fun showQuestion(): FwPlayerCommonViewQuestionBinding {
        // Each call replaces activity, so openKeyboard always works on the newest view.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val questionView = QuestionView(activity)
        activity.setContentView(questionView)
        questionView.init(embedInstanceId, video.id)
        return FwPlayerCommonViewQuestionBinding.bind(questionView.getChildAt(0))
    }

    /** The soft keyboard opens: the window covers more of the screen than it shows. */
    private fun openKeyboard() {
        val content = activity.findViewById<View>(android.R.id.content)
        // Doubling the root's laid-out height and firing onGlobalLayout by hand lets layout
        // listeners see a window taller than its visible part; without the dispatch no listener
        // runs.
        content.rootView.run { layout(0, 0, width, height * 2) }
        content.viewTreeObserver.dispatchOnGlobalLayout()
    }

    /** Values this guest has submitted to the question. */
    private fun answersOfThisGuest() = server.received("/api/interactions/${question.id}/submit_response")
        .map { JSONObject(it.body) }
        .filter { it.getString("guest_id") == inject<InternalUserIdProvider>().get() }
        .map { it.getString("value") }

    @Test
    fun `an answer to the question of a video is sent, shown as sent, then the question is not shown again`() {
        val binding = showQuestion()
        waitUntil { binding.root.visibility == View.VISIBLE }
        assertEquals("What should we film next?", binding.prompt.text.toString())
        // Before the keyboard opens and text is typed, there is no send button.
        assertEquals(View.GONE, binding.send.visibility)

        openKeyboard()
        // The padding is stripped before sending: the server receives "The sea".
        binding.answer.setText("  The sea  ")
        // Send shows once the keyboard is open and the field holds text.
        assertEquals(View.VISIBLE, binding.send.visibility)
        binding.send.performClick()

        waitUntil { binding.sent.visibility == View.VISIBLE }
        assertEquals(listOf("The sea"), answersOfThisGuest())
        // After showing sent, the view hides itself and empties the field.
        waitUntil { binding.root.visibility == View.GONE }
        assertEquals("", binding.answer.text.toString())

        val again = showQuestion()
        // There is no state change to wait for here, so settle pumps a fixed number of frames
        // before the view is checked to stay hidden.
        settle()
        assertEquals(View.GONE, again.root.visibility)
    }

    @Test
    fun `an answer the server refuses as repeated hides the question without sent, and it is not shown again`() {
        // This guest's id already answered Mountains, so the typed answer is a repeat that the
        // server refuses.
        server.answer(question.id, inject<InternalUserIdProvider>().get(), "Mountains")
        val binding = showQuestion()
        waitUntil { binding.root.visibility == View.VISIBLE }

        openKeyboard()
        binding.answer.setText("The sea")
        binding.send.performClick()

        // A refusal hides the view without showing sent.
        waitUntil { binding.root.visibility == View.GONE }
        assertEquals(View.GONE, binding.sent.visibility)
        // The server still records the refused post, so both values appear in order.
        assertEquals(listOf("Mountains", "The sea"), answersOfThisGuest())
        val again = showQuestion()
        settle()
        assertEquals(View.GONE, again.root.visibility)
    }
}
