/*
 * Tests FwExoPlayer directly and, in the cache case, the Player that scopedPlayerCoreModule
 * provides with playerCacheModule. setUp registers the H264 decoder, creates a player on the
 * application context and records every state, progress value and PlayerEvent into lists that the
 * tests poll with runUntil; tearDown releases the player and unregisters the decoders. The cache
 * case brings up its own StandInServer and compares how often the clip is requested with the cache
 * on and off.
 */
package com.zendevia.player.player

import android.content.Context
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.di.playerCacheModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.player.TestClips.playable
import com.zendevia.player.player.TestClips.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FwExoPlayerTest {

    private lateinit var player: FwExoPlayer
    private val states = mutableListOf<PlayerState>()
    private val progress = mutableListOf<Progress>()
    private val events = mutableListOf<PlayerEvent>()

    @Before
    fun setUp() {
        TestClips.registerH264Decoder()
        player = FwExoPlayer(RuntimeEnvironment.getApplication())
        // Only the state is kept; the listener's second argument is ignored.
        player.addPlayerStateListener { state, _ -> states += state }
        player.addProgressListener { progress += it }
        player.registerObserver(object : PlaybackEventObserver {
            override fun onPlayerEvent(playerEvent: PlayerEvent) {
                events += playerEvent
            }
        })
    }

    @After
    fun tearDown() {
        player.release()
        TestClips.unregisterDecoders()
    }

    @Test
    fun `a prepared clip plays to its end with progress, quartiles and one start`() {
        player.prepare(playable(), autoPlay = true)

        runUntil { PlayerState.Ended(RepeatMode.NONE) in states }

        // With autoPlay the first Playing state reported is already Playing(true).
        assertEquals(PlayerState.Playing(true), states.first { it is PlayerState.Playing })
        assertTrue(progress.size > 1)
        // A list equal to its sorted copy means progress never went backwards.
        assertEquals(progress.map { it.current }.sorted(), progress.map { it.current })
        // The reported max is the clip length, 1000 ms.
        assertEquals(1000L, progress.last().max)
        // The last tick comes within 100 ms of the end.
        assertTrue(progress.last().current >= 900)
        val eventTypes = events.map { it::class.java.simpleName }
        assertEquals(1, eventTypes.count { it == "OnStarted" })
        // Exactly these four progress events, in this order, once each.
        assertEquals(
            listOf("OnFirstQuartile", "OnSecondQuartile", "OnThirdQuartile", "OnLast90PercentOfTheVideo"),
            events.filterIsInstance<PlayerEvent.OnProgress>().map { it::class.java.simpleName },
        )
        assertTrue(eventTypes.indexOf("OnPrepared") < eventTypes.indexOf("OnStarted"))
        // Apart from playing-changed and progress events, OnEnded is the last event.
        assertEquals("OnEnded", eventTypes.last { it != "OnPlayingChanged" && it != "OnPlaybackProgressChanged" })
    }

    @Test
    fun `pause, play-pause and mute change the player's state`() {
        val muteChanges = mutableListOf<Boolean>()
        player.addOnMuteListener { muteChanges += it }
        player.prepare(playable(), autoPlay = false)
        runUntil { PlayerState.Ready in states }
        // autoPlay false stops at Ready without playing.
        assertFalse(PlayerState.Playing(true) in states)

        // From paused, playPause starts playback.
        player.playPause()
        runUntil { states.lastOrNull() == PlayerState.Playing(true) }
        player.pause()
        runUntil { states.lastOrNull() == PlayerState.Playing(false) }
        // Counted after the pause; 300 ms later the count must be unchanged, so no ticks arrive
        // while paused.
        val ticks = progress.size
        TestClips.idleFor(300)
        assertEquals(PlayerState.Playing(false), states.last())
        assertEquals(ticks, progress.size)

        player.toggleMute()
        assertTrue(player.isMuted())
        player.toggleMute()
        assertFalse(player.isMuted())
        // The mute listener hears each toggle, in order.
        assertEquals(listOf(true, false), muteChanges)
    }

    @Test
    fun `with repeat one the clip starts again, reported as an ended loop, with no second start`() {
        player.setRepeatMode(RepeatMode.ONE)
        player.prepare(playable(), autoPlay = true)

        // Waits for two repeats of the clip.
        runUntil { events.count { it is PlayerEvent.OnRepeat } == 2 }

        // With repeat one, the end is reported as Ended(RepeatMode.ONE), never as
        // Ended(RepeatMode.NONE).
        assertTrue(PlayerState.Ended(RepeatMode.ONE) in states)
        assertFalse(PlayerState.Ended(RepeatMode.NONE) in states)
        // Repeats do not send a second OnStarted, while OnLast90PercentOfTheVideo comes twice.
        assertEquals(1, events.count { it is PlayerEvent.OnStarted })
        assertEquals(2, events.count { it is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo })
    }

    @Test
    fun `a clip that cannot be read reaches error listeners and observers with its playable`() {
        val errors = mutableListOf<Pair<PlayerError, Any?>>()
        player.addErrorListener { error, playable -> errors += error to playable }
        // A file URI that does not exist, so the player fails while reading it.
        val missing = playable(uri = "file:///no/such/clip.mp4", id = "missing")

        player.prepare(missing, autoPlay = true)
        runUntil { errors.isNotEmpty() }

        // The error listener gets the same playable that was prepared.
        assertEquals(missing, errors.single().second)
        assertNotNull(errors.single().first.message)
        // Observers get the same error object the listener got.
        assertEquals(errors.single().first, events.filterIsInstance<PlayerEvent.OnError>().single().playerError)
    }

    @Test
    fun `with the cache on a clip played twice is fetched once, with it off twice`() = StandInServer().start().use { server ->
        val clip = playable(uri = "${server.baseUrl}/videos/solid-blue.mp4")
        // Runs once with the cache on and once with it off; each run records the server's total
        // request count so far.
        val fetches = listOf(true, false).map { enableCache ->
            loadModules(
                module {
                    single<Context> { RuntimeEnvironment.getApplication() }
                    single("ENABLE_CACHE_QUALIFIER") { enableCache }
                    single("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER") { 1_000_000L }
                },
                playerCacheModule,
                scopedPlayerCoreModule("cache"),
            )
            // Each setting plays the clip twice, on a freshly injected player each time.
            repeat(2) {
                val cachePlayer = inject<Player>(scopeId = "cache")
                var ended = false
                // Stays true once any Ended state arrives, since later states could replace it.
                cachePlayer.addPlayerStateListener { state, _ -> ended = ended || state is PlayerState.Ended }
                cachePlayer.prepare(clip, autoPlay = true)
                runUntil { ended }
                // Released before the next pass so two players never run at once.
                cachePlayer.release()
            }
            // Counts are cumulative: cache on gives 1 fetch for two plays; cache off adds 2 more,
            // giving 3.
            server.received("/videos/").size
        }
        // Clears the modules loaded in both runs.
        mainFactories.clear()
        assertEquals(listOf(1, 3), fetches)
    }
}
