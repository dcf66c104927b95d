package com.zendevia.player.pager

import android.content.Intent
import android.os.Bundle
import com.zendevia.ads.scopedAdsServiceModule
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.common.feed.FeedResource
import com.zendevia.cta.scopedCtaFeatureModule
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.player.player.TestClips
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import java.io.Closeable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer

/**
 * The player over the stand-in server's "demo" channel, whose first elements are three videos (v1, v2, v3) of 1 s
 * clips (v2 carries a product and a poll), with the SDK initialised against the stand-in server. Closing it
 * releases the player and stops the server.
 */
internal class DemoChannelPlayer : Closeable {

    val embedInstanceId = "player-embed"
    val context = RuntimeEnvironment.getApplication()
    val server = StandInServer().start()

    /** The embed of the opened player, when it is not the feed view's. */
    var playerEmbedInstanceId = embedInstanceId

    init {
        // Modules left by earlier tests in this JVM are dropped before the SDK builds its graph.
        mainFactories.clear()
        TestClips.registerH264Decoder()
        // The base URLs go into the manifest metadata before init, so the SDK sends its calls to
        // this server.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("fw_base_url", server.baseUrl)
                putString("fw_pixel_base_url", server.pixelBaseUrl)
            }
        TorbeDex.init(TorbeDexConfig.Builder(context).clientId("client-1").build())
        // authenticationServiceModule is built once per JVM and keeps the Authenticator of the first graph (its
        // server, its stored token): this one belongs to this graph.
        loadModule(module {
            single<Authenticator> { DefaultAuthenticator(inject(), inject(), inject(), inject(), inject(), inject(), inject(), inject()) }
        })
    }

    override fun close() {
        // The orchestrator is resolved and released while the graph still holds it. The server is
        // stopped last.
        inject<PlayerOrchestrator>(scopeId = playerEmbedInstanceId).release()
        mainFactories.clear()
        TestClips.unregisterDecoders()
        server.close()
    }

    /** The modules the feed view loads for its embed and the feed it shows, then a tap on the element at [index]. */
    fun openFromFeedViewAt(index: Int, autoPlayOnComplete: Boolean = true): PlayerActivity {
        val options = ViewOptions.Builder()
            .baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("demo")).build())
            .playerOption(PlayerOption.Builder().enablePipMode(false).autoPlayOnComplete(autoPlayOnComplete).build())
            .build()
        loadModules(
            scopedFeedViewDataModule(embedInstanceId, options),
            scopedViewOptionsModule(embedInstanceId, options),
            scopedPlayerOrchestratorModule(embedInstanceId),
            scopedPlayerCoreModule(embedInstanceId),
            scopedAdsServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
            scopedEventTrackingServiceModule(embedInstanceId),
            scopedFeedServiceModule(embedInstanceId),
            scopedCtaFeatureModule(embedInstanceId),
            scopedStoryBlockFeatureModule(embedInstanceId, false),
        )
        // The feed is loaded before opening, so the element at [index] already exists when the
        // player starts.
        runBlocking { inject<FeedRepository>(scopeId = embedInstanceId).getFeedElements() }
        return open(PlayerActivity.getIntent(context, embedInstanceId, PlayerActivity.EntryPoint.FEED_VIEW, index))
    }

    /** The controller of the player [open] opened last. */
    lateinit var controller: ActivityController<PlayerActivity>

    fun open(intent: Intent): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().also { controller = it }.get()

    fun playingElementId(): String? {
        val orchestrator = inject<PlayerOrchestrator>(scopeId = playerEmbedInstanceId)
        // Reading the state flow's value avoids suspending. The cast fails if the flow is not a
        // MutableStateFlow.
        val isPlaying = (orchestrator.isCurrentPlayerPlayingFlow() as MutableStateFlow<Boolean>).value
        // A current player that is paused counts as nothing playing.
        return if (isPlaying) orchestrator.currentPlayer?.currentPlayable?.id else null
    }

    /** The video page at [index] of the player's pager. */
    fun page(activity: PlayerActivity, index: Int): VideoPlayerFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>().single()
            .childFragmentManager.findFragmentByTag("f$index") as VideoPlayerFragment
}
