package com.torbedex.bridge.reactnative

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.torbedex.bridge.reactnative.manager.FWStoryBlockManager
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerState
import com.zendevia.player.player.TestClips
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import storyblock.StoryBlockFrameLayout
import stubs.reactnative.ShadowArguments
import stubs.reactnative.StandInJsContext
import stubs.server.StandInServer

/**
 * The FWStoryBlock view as React Native's UI side drives it for JS: created with props, a child view, then commands.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class FWStoryBlockManagerTest {
    private val server = StandInServer().start()

    @After
    fun stop() {
        mainFactories.clear()
        server.close()
        TestClips.unregisterDecoders()
    }

    @Test
    fun `props and the create command put a story block into the view, its load reaches JS and commands reach it`() {
        TestClips.registerH264Decoder()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData.apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.pixelBaseUrl)
            putString("fw_web_socket", server.webSocketUrl)
        }
        // Cleared right before init so this test starts from freshly registered factories.
        mainFactories.clear()
        TorbeDex.init(TorbeDexConfig.Builder(context).clientId("client").build())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The view manager lays out its child on every frame while attached; frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // The JS context is given the activity as its resumed host.
        val js = StandInJsContext(context).apply { onHostResume(activity) }
        val manager = FWReactPackage().createViewManagers(js).single() as FWStoryBlockManager

        // Props as JS would send them: a channel source naming demo, with autoplay on in the story
        // block configuration.
        val props = ReactStylesDiffMap(JavaOnlyMap.of("source", "channel", "channel", "demo", "storyBlockConfiguration", JavaOnlyMap.of("autoplay", true)))
        val view = manager.createView(5, ThemedReactContext(js, activity), props, null, JSResponderHandler()) as StoryBlockFrameLayout
        activity.setContentView(view)
        // The child gets id 7. create is sent with 7, and the load event is expected to target 7.
        manager.addView(view, FrameLayout(activity).apply { id = 7 }, 0)
        // Each command is looked up by name in commandsMap and sent as its id string, the way
        // React passes commands.
        fun command(name: String, vararg args: Any) = manager.receiveCommand(view, manager.commandsMap[name].toString(), JavaOnlyArray.of(*args))
        command("create", 7)

        TestClips.runUntil { js.events.isNotEmpty() }
        // The only event so far is the load finish, with an empty payload and target 7.
        assertEquals(StandInJsContext.Event("onStoryBlockLoadFinished", JavaOnlyMap(), 7), js.events.single())
        // Reaches the PlayerOrchestrator through its registered factory so the test can listen to
        // the current player's states.
        val orchestrator = mainFactories.entries.single { it.key.clazz == PlayerOrchestrator::class.java }
            .value.build(ParametersHolder()) as PlayerOrchestrator
        TestClips.runUntil { orchestrator.currentPlayer != null }
        val states = mutableListOf<PlayerState>()
        orchestrator.currentPlayer!!.addPlayerStateListener { state, _ -> states += state }
        command("pause")
        // Each wait ends once the latest reported state is Playing with the expected flag.
        TestClips.runUntil { states.lastOrNull() == PlayerState.Playing(false) }
        command("play")
        TestClips.runUntil { states.lastOrNull() == PlayerState.Playing(true) }

        // Fullscreen: JS is told, and back leaves fullscreen rather than the screen.
        command("toggleFullScreen")
        // The back press removes the callback added on entering fullscreen and toggles fullscreen
        // off, so JS sees true and then false.
        activity.onBackPressedDispatcher.onBackPressed()
        // drop(1) skips the load event; the remaining events are the two fullscreen changes.
        assertEquals(listOf(true, false), js.events.drop(1).map { (it.payload as ReadableMap).getBoolean("isFullScreen") })

        // React drops the view: its story-block fragment goes.
        val fragment = view.storyBlockFragment!!
        manager.onDropViewInstance(view)
        // The removal is committed rather than run at once, so pending transactions are executed
        // before the check.
        activity.supportFragmentManager.executePendingTransactions()
        assertFalse(fragment.isAdded)
    }
}
