/*
 * Robolectric tests that put an FwStoryBlockView into a FragmentActivity and point TorbeDex at
 * StandInServer through the application's meta-data, then check feed loading, inline pause and
 * play, fullscreen reparenting and what is torn down when the host is destroyed. Each test first
 * calls storyBlock, since the lookups into mainFactories only succeed after TorbeDex.init and the
 * block's own init have registered factories there. The load and fullscreen callbacks append to
 * loadStates and fullscreenStates, which the tests compare as whole lists. stop clears
 * mainFactories, closes the server and drops the decoders so no registration carries into the next
 * test.
 */
package com.zendevia.storyblock

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerState
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.player.TestClips
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * A story block in an activity, after TorbeDex.init against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class FwStoryBlockViewTest {

    private val server = StandInServer().start()
    /**
     * setup() takes the activity through create, start and resume; the controller is kept so tests
     * can later pause, stop and destroy the host.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = host.get()
    /**
     * The container is the block's inline parent, which the fullscreen round trip must restore.
     */
    private val container = FrameLayout(activity).also { activity.setContentView(it) }
    private val loadStates = mutableListOf<FeedLoadState>()
    private val fullscreenStates = mutableListOf<Boolean>()

    @After
    fun stop() {
        mainFactories.clear()
        server.close()
        TestClips.unregisterDecoders()
    }

    /**
     * Order matters: the decoder and the meta-data URLs are set before TorbeDex.init, and both
     * listeners are set before the block's init, so the first load state is recorded.
     */
    private fun storyBlock(channel: String): FwStoryBlockView {
        TestClips.registerH264Decoder()
        // The host's meta-data name the server's (ephemeral) ports.
        val context = RuntimeEnvironment.getApplication()
        // The meta-data is changed in place on the package info Robolectric keeps, so later reads
        // see these URLs.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData.apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.pixelBaseUrl)
            putString("fw_web_socket", server.webSocketUrl)
        }
        TorbeDex.init(TorbeDexConfig.Builder(activity).clientId("client").build())
        val storyBlock = FwStoryBlockView(activity)
        container.addView(storyBlock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        storyBlock.setFeedLoadListener { loadStates += it }
        storyBlock.setOnFullscreenStateChangeListener(object : FwStoryBlockView.OnFullscreenStateChangeListener {
            override fun onFullscreenStateChange(isFullscreen: Boolean) {
                fullscreenStates += isFullscreen
            }
        })
        val options = viewOptions { baseOptions { feedResource(FeedResource.Channel(channel)) } }
        // The container passed here is where the block returns after fullscreen, as the first test
        // asserts.
        storyBlock.init(activity.supportFragmentManager, activity.lifecycle, options, container)
        return storyBlock
    }

    @Test
    fun `the story block loads its feed, plays the first video inline, pauses, plays and goes fullscreen and back`() {
        val storyBlock = storyBlock("demo")
        // single throws unless exactly one PlayerOrchestrator factory is registered, so this also
        // checks that no duplicate was added.
        val orchestrator = mainFactories.entries.single { it.key.clazz == PlayerOrchestrator::class.java }
            .value.build(ParametersHolder()) as PlayerOrchestrator

        TestClips.runUntil { orchestrator.currentPlayer != null }
        assertEquals(listOf(FeedLoadState.FeedLoaded), loadStates)
        assertTrue(server.received("/api/channels/demo/feed").isNotEmpty())
        assertEquals("v1", orchestrator.currentPlayer!!.currentPlayable!!.id)
        val states = mutableListOf<PlayerState>()
        // The listener is added only once playback is running, so states holds just the changes
        // that pause and play cause, Playing(false) after pause and Playing(true) after play.
        orchestrator.currentPlayer!!.addPlayerStateListener { state, _ -> states += state }
        storyBlock.pause()
        TestClips.runUntil { states.lastOrNull() == PlayerState.Playing(false) }
        storyBlock.play()
        TestClips.runUntil { states.lastOrNull() == PlayerState.Playing(true) }

        // Fullscreen moves the block under android.R.id.content; the second toggle moves it back,
        // and each toggle reports exactly once, giving [true, false].
        storyBlock.toggleFullscreen()
        assertTrue(storyBlock.isFullscreen)
        assertSame(activity.findViewById(android.R.id.content), storyBlock.parent)
        storyBlock.toggleFullscreen()
        assertFalse(storyBlock.isFullscreen)
        assertSame(container, storyBlock.parent)
        assertEquals(listOf(true, false), fullscreenStates)

        // The host leaves the screen: the story block takes its player away as the activity is destroyed.
        host.pause().stop().destroy()
        // Destroying the host must remove every PlayerPagerFragment from the fragment manager.
        assertTrue(activity.supportFragmentManager.fragments.none { it is PlayerPagerFragment })
    }

    @Test
    fun `a channel the server does not know is reported as a failed feed load`() {
        storyBlock("no-such-channel")

        TestClips.runUntil { loadStates.isNotEmpty() }
        // Exactly one FeedLoadFailed and no FeedLoaded are expected.
        assertEquals(listOf(FeedLoadState.FeedLoadFailed), loadStates)
    }

    @Test
    fun `init again loads the story block anew, and once the host is destroyed the block no longer follows its players`() {
        val storyBlock = storyBlock("demo")
        TestClips.runUntil { loadStates.isNotEmpty() }
        val options = viewOptions { baseOptions { feedResource(FeedResource.Channel("demo")) } }
        // A second init with the same options must load again, so loadStates ends with two
        // FeedLoaded.
        storyBlock.init(activity.supportFragmentManager, activity.lifecycle, options, container)
        TestClips.runUntil { loadStates.size == 2 }
        assertEquals(listOf(FeedLoadState.FeedLoaded, FeedLoadState.FeedLoaded), loadStates)
        // The shared view models are built and held before the destroy, so they can still be used
        // after their factories are removed.
        val sharedViewModels = mainFactories.entries.filter { it.key.clazz == PlayerSharedViewModel::class.java }
            .map { it.value.build(ParametersHolder()) as PlayerSharedViewModel }
        assertTrue(sharedViewModels.isNotEmpty())

        host.pause().stop().destroy()
        assertTrue(mainFactories.keys.none { it.clazz == PlayerSharedViewModel::class.java })
        // A player page that still asks for fullscreen after the host is gone.
        sharedViewModels.forEach { it.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked) }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(storyBlock.isFullscreen)
    }
}
