package com.zendevia.videofeed.internal.adapters

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.loadStandInBackend
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.imageloader.internal.ImageLoaderSingleton
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.logger.LoggerFactory
import com.zendevia.player.common.MuteCache
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.player.pager.scopedPlayerOrchestratorModule
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.uikit.FireworkImageView
import com.zendevia.videofeed.R
import com.zendevia.videofeed.di.scopedVideoFeedFeatureModule
import com.zendevia.videofeed.internal.FeedViewModel
import com.zendevia.videofeed.internal.common.OnLoadMoreScrollListener
import com.zendevia.videofeed.internal.layoutmanagerwrappers.GridLayoutManagerWrapper
import com.zendevia.videofeed.internal.layoutmanagerwrappers.LinearLayoutManagerWrapper
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedAdapterTest {

    private val server = stubs.server.StandInServer().start()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        loadStandInBackend(server)
        val storage = KeyValueStorageFactory.create(activity.application, LoggerFactory.INSTANCE.create())
        loadModules(module {
            single<CacheWindowManager> { CacheWindowManagerFactory.create(storage, Long.MAX_VALUE) }
            single { MuteCache(true) }
        })
        ImageLoaderSingleton.imageLoader = null
    }

    @After
    fun stop() = server.close()

    private class ShownFeed(val list: RecyclerView, val adapter: FeedAdapter, val viewModel: FeedViewModel)

    /**
     * The feed of channel demo in [feedLayout], put together as the feed view does it: the view model from the
     * feature module's factory, the adapter and layout manager of the layout, paging on scroll.
     */
    private fun showFeed(feedLayout: FeedLayout): ShownFeed {
        val embedInstanceId = UUID.randomUUID().toString()
        val viewOptions = ViewOptions.Builder()
            .baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("demo")).build())
            .layoutOption(LayoutOption.Builder().feedLayout(feedLayout).build())
            .build()
        loadModules(
            scopedFeedViewDataModule(embedInstanceId, viewOptions),
            scopedViewOptionsModule(embedInstanceId, viewOptions),
            scopedFeedServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
            scopedPlayerOrchestratorModule(embedInstanceId),
            scopedVideoFeedFeatureModule(embedInstanceId),
        )
        val key = Key(FeedViewModel::class.java, "", embedInstanceId)
        val factory = (mainFactories[key] as TypeFactory<ViewModelProvider.Factory>).build(ParametersHolder())
        val viewModel = ViewModelProvider(activity, factory).get(key.getViewModelKey(), FeedViewModel::class.java)
        val imageLoader = FireworkImageLoaderFactory.createInstance(activity)
        val (adapter, layoutManager) = when (feedLayout) {
            FeedLayout.HORIZONTAL -> HorizontalFeedAdapter(activity, embedInstanceId, imageLoader, viewOptions, inject(scopeId = embedInstanceId)) to
                LinearLayoutManagerWrapper(activity, LinearLayoutManager.HORIZONTAL)
            FeedLayout.VERTICAL -> VerticalFeedAdapter(activity, embedInstanceId, imageLoader, viewOptions, inject(scopeId = embedInstanceId)) to
                LinearLayoutManagerWrapper(activity, LinearLayoutManager.VERTICAL)
            FeedLayout.GRID -> GridFeedAdapter(activity, embedInstanceId, imageLoader, viewOptions, inject(scopeId = embedInstanceId)) to
                GridLayoutManagerWrapper(activity, 2)
        }
        val list = RecyclerView(activity).also {
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.addOnScrollListener(OnLoadMoreScrollListener { viewModel.getOnLoadMoreFeedItems() })
        }
        activity.setContentView(list)
        activity.lifecycleScope.launch { viewModel.feedItemsFlow.collect { adapter.submitList(it) } }
        viewModel.viewModelScope.launch { viewModel.setupFeedItemsFlow() }
        viewModel.viewModelScope.launch { viewModel.subscribeToFeedItems() }
        return ShownFeed(list, adapter, viewModel)
    }

    private fun awaitMainLooper(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // Advancing the clock lets the frames lay the list out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        assertTrue(until())
    }

    private fun RecyclerView.shownItems(): List<View> =
        (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.thumbnail) != null }

    private fun View.title() = findViewById<View>(R.id.include_title).let { (it as TextView).text.toString() }

    @Test
    fun `the channel's items show their thumbnails and titles in each layout`() {
        val captions = listOf(
            "Morning run by the river", "Three-minute pasta", "Desk setup tour", "Live: spring sale", "Rainy day playlist",
        )
        FeedLayout.values().forEach { feedLayout ->
            val feed = showFeed(feedLayout)
            awaitMainLooper {
                val shown = feed.list.shownItems()
                feed.adapter.currentList.size >= 3 && shown.isNotEmpty() &&
                    shown.all { it.findViewById<FireworkImageView>(R.id.thumbnail).isLoaded() }
            }
            val titles = feed.list.shownItems().map { it.title() }
            assertEquals(feedLayout.name, captions.take(titles.size), titles)
        }
    }

    @Test
    fun `scrolling to the end of the list loads the next page, and a tap gives the item and its index`() {
        val feed = showFeed(FeedLayout.VERTICAL)
        awaitMainLooper { feed.adapter.currentList.size == 3 }

        feed.list.scrollBy(0, 10_000)
        awaitMainLooper { feed.adapter.currentList.size == 6 }
        assertEquals(listOf(null, "3"), server.received("/api/channels/demo/feed").map { it.query["page_token"] })

        var tapped: Pair<String, Int>? = null
        feed.adapter.setOnItemClickListener { feedItem, index -> tapped = feedItem.feedElement.elementId to index }
        feed.list.scrollToPosition(4)
        awaitMainLooper { feed.list.findViewHolderForAdapterPosition(4) != null }
        feed.list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals("v4" to 4, tapped)
    }
}
