/*
 * Tests FeedViewModel on its own against StandInServer, which the init block loads as the backend
 * before any test runs. startedViewModel loads the scoped modules for a new embed id, injects from
 * that scope, and launches three coroutines on viewModelScope: a collector of feedItemsFlow, then
 * the setup and the subscription to feed items. States, items and errors land in fields that the
 * tests poll with awaitMainLooper, which idles the main looper between short sleeps until a
 * condition holds or ten seconds pass.
 */
package com.zendevia.videofeed.internal

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.error.FwError
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.feed.loadStandInBackend
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.player.common.MuteCache
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.videofeed.FeedViewState
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import java.util.UUID
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedViewModelTest {

    private val server = StandInServer().start()
    private val errors = mutableListOf<FwError>()
    private val states = mutableListOf<FeedViewState>()
    /**
     * Replaced by each emission of feedItemsFlow, so it always holds the latest full list.
     */
    private var items: List<FeedItem> = emptyList()

    init {
        loadStandInBackend(server)
    }

    @After
    fun stop() = server.close()

    /** A view model started as the feed view starts it, for an embed showing [feedResource]. */
    private fun startedViewModel(feedResource: FeedResource): FeedViewModel {
        // A random id gives each view model its own scope for the modules and injections below.
        val embedInstanceId = UUID.randomUUID().toString()
        val viewOptions = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(feedResource).build()).build()
        // The modules must be loaded before the inject calls that read from this scope.
        loadModules(
            scopedFeedViewDataModule(embedInstanceId, viewOptions),
            scopedFeedServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
        )
        inject<FwErrorObservable>(scopeId = embedInstanceId).addListener { errors += it }
        val viewModel = FeedViewModel(
            inject(scopeId = embedInstanceId),
            PlayerOrchestrator(embedInstanceId, MuteCache(false)),
            inject(scopeId = embedInstanceId),
        )
        viewModel.feedViewStateLiveData.observeForever { states += it }
        // The collector is launched before setup and subscribe, so it is already waiting when
        // items arrive.
        viewModel.viewModelScope.launch { viewModel.feedItemsFlow.collect { items = it } }
        viewModel.viewModelScope.launch { viewModel.setupFeedItemsFlow() }
        viewModel.viewModelScope.launch { viewModel.subscribeToFeedItems() }
        return viewModel
    }

    private fun awaitMainLooper(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(until())
    }

    private fun ids() = items.map { it.feedElement.elementId }

    @Test
    fun `pages load on demand one at a time, and the end of the feed is reported once`() {
        val viewModel = startedViewModel(FeedResource.Channel("demo"))
        // The first page holds three items; Loading must come first and LoadData last.
        awaitMainLooper { items.size == 3 && states.lastOrNull() == FeedViewState.LoadData }
        assertEquals(FeedViewState.Loading, states.first())

        // A second call while the page is loading asks for nothing more.
        viewModel.getOnLoadMoreFeedItems()
        // The second call comes while the first page is still loading and must not add a request,
        // so the server sees two in all.
        viewModel.getOnLoadMoreFeedItems()
        awaitMainLooper { items.size == 6 && states.last() == FeedViewState.LoadData }
        // The second page appends l1, v4 and ad1 after the first page's v1 to v3.
        assertEquals(listOf("v1", "v2", "v3", "l1", "v4", "ad1"), ids())
        assertEquals(2, server.received("/api/channels/demo/feed").size)

        viewModel.getOnLoadMoreFeedItems()
        awaitMainLooper { items.size == 8 && states.last() == FeedViewState.LoadData }
        // After the third page (eight items) the next call reports EndOfFeed, and the call after
        // that sends nothing: one error and three requests in all.
        viewModel.getOnLoadMoreFeedItems()
        awaitMainLooper { errors.isNotEmpty() }
        viewModel.getOnLoadMoreFeedItems()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<FwError>(VideoFeedError.EndOfFeed), errors)
        assertEquals(3, server.received("/api/channels/demo/feed").size)
    }

    @Test
    fun `an unknown channel reaches the error listener and the error state`() {
        startedViewModel(FeedResource.Channel("nobody"))
        awaitMainLooper { errors.isNotEmpty() }

        // single requires exactly one error, and the cast requires it to be LoadingFailed; its
        // message must mention the 404.
        val error = errors.single() as VideoFeedError.LoadingFailed
        assertTrue(error.message.contains("404"))
        // The last state carries the same message, and no items are shown.
        assertEquals(FeedViewState.Error(error.message), states.last())
        assertEquals(emptyList<String>(), ids())
    }

    @Test
    fun `with autoplay, only the visible item plays, and only while playing is allowed`() {
        val viewModel = startedViewModel(FeedResource.Channel("demo"))
        // Autoplay is turned on before the first page arrives, yet no item autoplays until playing
        // is allowed.
        viewModel.isAutoplayEnabled = true
        awaitMainLooper { items.size == 3 }
        assertTrue(items.none { it.isAutoplaying })

        viewModel.isPlaying.value = true
        // With playing allowed and index 1 visible, only the second of the three items autoplays.
        viewModel.currentVisibleItemIndex.value = 1
        awaitMainLooper { items.map { it.isAutoplaying } == listOf(false, true, false) }
    }
}
