/*
 * Drives PlayerOrchestrator under Robolectric with real playback of a local clip. Setup registers
 * a test H.264 decoder and loads the player core module scoped to the same embed id the
 * orchestrator was given. Teardown releases the orchestrator, then clears the shared graph and
 * removes the decoders. Tests bind regular players to minimal FwPlayerView subclasses, then check
 * shared mute state, which player is current, and the layout state reported to a prepared
 * playable.
 */
package com.zendevia.player.common

import android.app.Activity
import android.content.Context
import com.google.android.exoplayer2.ui.PlayerView
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.player.TestClips
import com.zendevia.player.player.TestClips.playable
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerOrchestratorTest {

    /**
     * Supplies a real ExoPlayer PlayerView for players to attach to and ignores layout
     * re-evaluations, so only the view's initial state is observed.
     */
    private class TestPlayerView(context: Context) : FwPlayerView(context) {
        override val exoPlayerView = PlayerView(context)
        override fun onPlayerLayoutStateReevaluated(state: VideoPlayerLayoutState) {}
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The cache starts muted, so every new player starts muted too.
     */
    private val muteCache = MuteCache(true)
    /**
     * The embed id matches the one given to scopedPlayerCoreModule in setUp.
     */
    private val orchestrator = PlayerOrchestrator("embed", muteCache)

    @Before
    fun setUp() {
        TestClips.registerH264Decoder()
        loadModules(
            module { single<Context> { activity.application }; single("ENABLE_CACHE_QUALIFIER") { false } },
            scopedPlayerCoreModule("embed"),
        )
    }

    @After
    fun tearDown() {
        // The orchestrator is released before the graph it was built from is cleared.
        orchestrator.release()
        // Clearing the global graph lets the next test load its modules from scratch.
        mainFactories.clear()
        TestClips.unregisterDecoders()
    }

    @Test
    fun `players of one embed are shown in their views, share mute, and the one playing is current`() {
        val firstView = TestPlayerView(activity)
        val first = orchestrator.getNewRegularPlayer("first", firstView)
        val second = orchestrator.getNewRegularPlayer("second", TestPlayerView(activity))
        assertNotSame(first, second)
        // Creating a player attaches it to the view's PlayerView.
        assertNotNull(firstView.exoPlayerView.player)
        assertTrue(first.isMuted() && second.isMuted())

        val muteChanges = mutableListOf<Boolean>()
        orchestrator.addOnMuteListener { muteChanges += it }
        // One toggle unmutes every player and the cache, and listeners are called once with the
        // new value.
        orchestrator.toggleMute()
        assertFalse(first.isMuted() || second.isMuted() || muteCache.isMuted.get())
        assertEquals(listOf(false), muteChanges)

        // No player is current until one is prepared and starts playing.
        assertNull(orchestrator.currentPlayer)
        second.prepare(playable(), autoPlay = true)
        runUntil { orchestrator.currentPlayer != null }
        assertSame(second, orchestrator.currentPlayer)
        assertTrue(runBlocking { orchestrator.isCurrentPlayerPlayingFlow().first() })

        // Preparing another player without auto-play does not take over. After the pause, the
        // second stays current and the playing flow turns false.
        first.prepare(playable(id = "other"), autoPlay = false)
        second.pause()
        runUntil { !runBlocking { orchestrator.isCurrentPlayerPlayingFlow().first() } }
        assertSame(second, orchestrator.currentPlayer)
    }

    @Test
    fun `a prepared playable reports the layout state of the view that shows it`() {
        val view = TestPlayerView(activity)
        activity.setContentView(view)
        val player = orchestrator.getNewRegularPlayer("first", view)
        view.initPlayer(player)
        val clip = playable()

        player.prepare(clip, autoPlay = true)
        // Waits until the view has worked out its initial layout state from the running clip.
        runUntil { view.initialVideoPlayerLayoutState != null }

        // Not auto-play, not in PiP, as wide as the window.
        assertEquals(VideoPlayerLayoutState.FULL_SCREEN, clip.currentVideoPlayerLayoutState())
        // At this point the playable's initial layout state equals its current one.
        assertEquals(VideoPlayerLayoutState.FULL_SCREEN, clip.initialVideoPlayerLayoutState())
    }
}
