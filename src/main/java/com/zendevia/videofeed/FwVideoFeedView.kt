/*
 * Hosts a scrollable feed of video items inside a FrameLayout and exposes it through
 * VideoFeedController. init merges the view options, loads DI modules scoped to a random
 * per-instance id, obtains a FeedViewModel, and picks an adapter and layout manager for the
 * configured feed layout. It then starts coroutines that push feed items and the current element
 * index from the view model into the RecyclerView. View model states, observed through the hosting
 * LifecycleOwner, toggle the loading indicators, scroll the list or open the player activity.
 * Clicks, visible-item changes and impressions flow back into the view model and the event
 * tracker, and destroy cancels this work and stops the scope.
 */
package com.zendevia.videofeed

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendevia.ads.scopedAdsServiceModule
import com.zendevia.common.di.CommonQualifiersKt.IMPRESSION_DURATION_MILLIS_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.Video
import com.zendevia.common.getCurrentLocale
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.secondsToMillis
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.cta.scopedCtaFeatureModule
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.functions.lazyInject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.stopScope
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.imageloading.ImageLoader
import com.zendevia.logger.Logger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.player.pager.scopedPlayerOrchestratorModule
import com.zendevia.uikit.FireworkImageView
import com.zendevia.uikit.toPlayable
import com.zendevia.uikit.util.impressions.ItemViewReadyCriterion
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import com.zendevia.uikit.util.impressions.ViewImpressionsTracker
import com.zendevia.videofeed.databinding.FwVideoFeedViewVideoFeedBinding
import com.zendevia.videofeed.di.scopedVideoFeedFeatureModule
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.videofeed.internal.FeedViewModel
import com.zendevia.videofeed.internal.adapters.FeedAdapter
import com.zendevia.videofeed.internal.adapters.GridFeedAdapter
import com.zendevia.videofeed.internal.adapters.HorizontalFeedAdapter
import com.zendevia.videofeed.internal.adapters.VerticalFeedAdapter
import com.zendevia.videofeed.internal.common.OnLoadMoreScrollListener
import com.zendevia.videofeed.internal.decoration.HorizontalScrollItemTouchListener
import com.zendevia.videofeed.internal.decoration.ItemSpacingDecoration
import com.zendevia.videofeed.internal.layoutmanagerwrappers.GridLayoutManagerWrapper
import com.zendevia.videofeed.internal.layoutmanagerwrappers.LinearLayoutManagerWrapper
import com.zendevia.videofeed.options.ViewOptionsAttributesMapper
import com.zendevia.videofeed.options.ViewOptionsMerger
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

/**
 * Can be inflated from XML, where attrs seed the initial view options, or built in code; nothing
 * is loaded or shown until init is called.
 */
class FwVideoFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), VideoFeedController {

    /**
     * Random id that names this instance's DI scope and is also passed to the player activity, the
     * pip commands and the adapters, keeping scoped services apart per view instance.
     */
    private val embedInstanceId = UUID.randomUUID().toString()
    /**
     * Resolved from the scope named by embedInstanceId; in this class it is first used only after
     * init has loaded the scoped modules.
     */
    private val eventTracker: EventTracker by lazyInject(scopeId = embedInstanceId)
    private val clientErrorObservable: FwErrorObservable by lazyInject(scopeId = embedInstanceId)
    /**
     * These three have no scopeId, unlike the scoped services above and the autoplay manager
     * below.
     */
    private val pipObservable: PipObservable by lazyInject()
    private val pipCommander: PipCommander by lazyInject()
    private val localeWrapper: LocaleWrapper by lazyInject()
    /**
     * Both trackers receive the companion constants, 50 percent visibility and 1000 ms, under the
     * shared qualifiers; this one watches the whole view, the one below watches individual list
     * items.
     */
    private val viewImpressionsTracker: ViewImpressionsTracker by lazyInject(
        paramsHolder = ParametersHolder(
            listOf(
                DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER),
                DiParameter(IMPRESSION_DURATION_MILLIS, IMPRESSION_DURATION_MILLIS_QUALIFIER),
            )
        )
    )
    private val recyclerViewItemsImpressionsTracker: RecyclerViewItemsImpressionsTracker by lazyInject(
        paramsHolder = ParametersHolder(
            listOf(
                DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER),
                DiParameter(IMPRESSION_DURATION_MILLIS, IMPRESSION_DURATION_MILLIS_QUALIFIER),
            )
        )
    )
    /**
     * Element ids already reported as thumbnail impressions, so each element is sent at most once
     * per view; refresh does not clear it.
     */
    private val trackedImpressions = mutableSetOf<String>()
    /**
     * Inflated with attachToParent true, so the layout becomes a child of this FrameLayout during
     * construction.
     */
    private val binding: FwVideoFeedViewVideoFeedBinding = FwVideoFeedViewVideoFeedBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    /**
     * Main-thread scope whose SupervisorJob keeps one failed collector from cancelling the others;
     * it is created on first use and cancelled in destroy.
     */
    private val uiScope by lazy { CoroutineScope(Dispatchers.Main + SupervisorJob()) }
    private val logger: Logger = mainFactories[Key(Logger::class.java, "", "")]?.build(ParametersHolder()) as Logger
    /**
     * Starts from the XML attributes; init may merge caller options over it.
     */
    private var viewOptions: ViewOptions = ViewOptionsAttributesMapper.from(context, attrs)
    /**
     * Keeps EmbedInstanceCreatedImpression to one send per view even when init is called again.
     */
    private var isEmbedCreatedImpressionEventSent = false
    private var feedViewStateListener: FeedViewStateListener? = null
    private var feedItemClickListener: FeedItemClickListener? = null
    private val autoplayPlayerManager: AutoplayPlayerManager by lazyInject(scopeId = embedInstanceId)

    /**
     * Assigned only in init; reading an unset lateinit throws, so members that use it rely on init
     * having run.
     */
    private lateinit var viewModel: FeedViewModel

    /**
     * Stops the impression job and the player and clears repository data while the view model
     * scope still runs, then cancels that scope, closes pip, cancels UI collectors and the item
     * tracker, and stops the DI scope last.
     */
    fun destroy() {
        viewModel.onImpressionsFlow?.cancel()
        viewModel.playerOrchestrator.release()
        viewModel.feedDataRepository.clearData()
        viewModel.viewModelScope.cancel()
        pipCommander.closePip(embedInstanceId)
        uiScope.cancel()
        recyclerViewItemsImpressionsTracker.destroy()
        stopScope(embedInstanceId)
    }

    /**
     * Gaining focus re-posts the repository's current element index as ScrollToPosition, which the
     * observer set up in init turns into a scroll.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        revalidateAutoplayState(hasWindowFocus)
        if (hasWindowFocus) {
            viewModel.feedViewStateLiveData.value =
                FeedViewState.ScrollToPosition(viewModel.feedDataRepository.currentFeedElementIndex.value)
        }
    }

    /**
     * Empties the adapter and resets the visible index to 0 before releasing the player and
     * reloading, so old items are not shown while new ones load.
     */
    override fun refresh() {
        val recyclerViewAdapter = getRecyclerViewAdapter()
        recyclerViewAdapter?.submitList(null)
        viewModel.currentVisibleItemIndex.value = 0
        viewModel.playerOrchestrator.release()
        viewModel.viewModelScope.launch {
            viewModel.refreshFeedItems()
        }
    }

    @JvmOverloads
    fun init(optionalViewOptions: ViewOptions? = null) {
        // Options passed here take priority over those read from XML attributes.
        optionalViewOptions?.let { newOptions ->
            val sourceViewOptions = viewOptions
            viewOptions = ViewOptionsMerger.prioritizedMerge(newOptions, sourceViewOptions)
        }

        getCurrentLocale()?.let {
            localeWrapper.locale = it
        }

        // Stopping the scope first means a repeated init tears down this id's scope before its
        // modules are registered again.
        stopScope(embedInstanceId)

        loadScopedModules()

        // The view model key includes embedInstanceId, so the ViewModelProvider store key is
        // derived per view instance.
        val viewModelKey = Key(FeedViewModel::class.java, "", embedInstanceId)
        val viewModelFactory =
            (mainFactories[viewModelKey] as? TypeFactory<ViewModelProvider.Factory>)?.build(ParametersHolder())
        // requireNotNull throws IllegalArgumentException with this message when no owner is found.
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        viewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory!!)
            .get(viewModelKey.getViewModelKey(), FeedViewModel::class.java)

        viewOptions.layoutOption.backgroundColor?.let {
            binding.parentLayout.setBackgroundColor(it.toInt())
        }

        val adapter = getAdapter(viewOptions)
        setupRecyclerView(adapter)

        // collectLatest abandons an unfinished block when a newer list arrives, so only the latest
        // list is submitted.
        uiScope.launch {
            viewModel.feedItemsFlow.collectLatest { newFeedItems ->
                adapter.submitList(newFeedItems)
                // a new list may change which item is first visible
                notifyFirstVisibleItemChange()
            }
        }

        // Follows the repository index into the list, except while this instance is in pip mode.
        uiScope.launch {
            viewModel.feedDataRepository.currentFeedElementIndex.collectLatest { scrollPosition ->
                withContext(Dispatchers.Main) {
                    if (!pipObservable.isInPipMode(embedInstanceId)) {
                        binding.recyclerView.scrollToPosition(scrollPosition)
                    }
                }
            }
        }

        // Recomputed whenever pip mode or the index changes; in pip with index 4 the adapter gets
        // pipPosition 4, otherwise NO_POSITION (-1).
        uiScope.launch {
            combine(pipObservable.isInPipModeStateFlow(), viewModel.feedDataRepository.currentFeedElementIndex) { _, index ->
                if (pipObservable.isInPipMode(embedInstanceId)) index else RecyclerView.NO_POSITION
            }.collectLatest { adapter.pipPosition = it }
        }

        (context as? LifecycleOwner)?.let { lifecycleOwner ->
            viewModel.feedViewStateLiveData.observe(
                lifecycleOwner,
            ) {
                // Runs only when the context is a LifecycleOwner; otherwise no loading, scroll or
                // open states are handled here.
                when (it) {
                    is FeedViewState.Error, is FeedViewState.LoadData -> {
                        setLoading(adapter, false)
                        feedViewStateListener?.onLoadStateChanged(it)
                    }
                    is FeedViewState.Loading -> {
                        setLoading(adapter, true)
                        feedViewStateListener?.onLoadStateChanged(it)
                    }
                    is FeedViewState.ScrollToPosition -> {
                        binding.recyclerView.scrollToPosition(it.position)
                    }
                    is FeedViewState.OpenFeedElementAtIndex -> {
                        // Opening is driven by the state posted from the item click listener in
                        // setupRecyclerView.
                        startPlayerPager(it)
                    }
                }
            }
        }

        setupImpressionsTracking()

        // The flag is set right after the send, so later init calls skip this event.
        if (!isEmbedCreatedImpressionEventSent) {
            eventTracker.track(TrackingEvent.VisitorEvent.EmbedInstanceCreatedImpression)
            isEmbedCreatedImpressionEventSent = true
        }
        // A null autoplay option counts as disabled; revalidateAutoplayState reads this flag on
        // focus changes.
        viewModel.isAutoplayEnabled = isAutoplayEnabled(viewOptions)
        // The two calls are launched as separate coroutines, so each runs on its own in the view
        // model scope.
        viewModel.viewModelScope.launch {
            viewModel.setupFeedItemsFlow()
        }
        viewModel.viewModelScope.launch {
            viewModel.subscribeToFeedItems()
        }
    }

    private fun revalidateAutoplayState(hasWindowFocus: Boolean) {
        if (viewModel.isAutoplayEnabled) {
            // Autoplay in the feed is paused while the window loses focus and resumed when it has
            // it again; without autoplay, isPlaying is left unchanged.
            viewModel.isPlaying.value = hasWindowFocus
        }
    }

    /**
     * With items present the full-screen progress bar is hidden and the footer row shows loading;
     * with no items the footer is hidden and the progress bar follows show. With 10 items and show
     * true, row 9 is refreshed to draw its loading footer.
     */
    private fun setLoading(adapter: FeedAdapter, show: Boolean) {
        if (adapter.isNotEmpty()) {
            binding.progressBar.isVisible = false
            adapter.isLoadingVisible = show
            adapter.notifyItemChanged(adapter.itemCount - 1)
        } else {
            // make sure that footer loading is hidden when no data in adapter
            adapter.isLoadingVisible = false
            adapter.notifyItemChanged(adapter.itemCount - 1)
            binding.progressBar.isVisible = show
        }
    }

    private fun setupRecyclerView(recyclerViewAdapter: FeedAdapter) {
        with(binding.recyclerView) {
            // clipToPadding takes the roundedCorner value only when that option is set.
            viewOptions.layoutOption.roundedCorner?.let { clipToPadding = it }
            setHasFixedSize(true)
            this.adapter = recyclerViewAdapter

            if (viewOptions.layoutOption.feedLayout == FeedLayout.HORIZONTAL) {
                // Added only for the horizontal layout, checked here without the default-layout
                // fallback that getAdapter uses.
                addOnItemTouchListener(HorizontalScrollItemTouchListener(binding.recyclerView))
            }
            // Releases the player orchestrator first, then posts OpenFeedElementAtIndex; postValue
            // delivers it on the main thread, where the observer starts the player activity.
            recyclerViewAdapter.setOnItemClickListener { feedItem, visibleItemIndex ->
                val element = feedItem.feedElement
                viewModel.playerOrchestrator.release()

                viewModel.feedViewStateLiveData.postValue(
                    FeedViewState.OpenFeedElementAtIndex(
                        id = element.elementId,
                        variant = element.elementVariant,
                        videoPosterId = element.elementVideoPosterId,
                        index = visibleItemIndex
                    )
                )

                //Client tracking
                val caption = if (element is Video) element.caption.orEmpty() else ""
                // Only Video elements supply caption and duration; other elements get an empty
                // title and a duration computed from null.
                val duration = if (element is Video) element.duration else null
                val durationValue = duration.secondsToMillis()
                val feedItemClick = FeedItemClickListener.FeedItem(
                    id = element.elementId,
                    title = caption,
                    indexInTheList = visibleItemIndex,
                    duration = durationValue
                )
                feedItemClickListener?.onItemClicked(feedItemClick)
            }
            // Cancels any pending index update before launching the new one, so only the latest
            // position is applied; the item is centred whether or not the index changed.
            recyclerViewAdapter.setOnItemVisibleListener { itemView, scrollPosition ->
                if (scrollPosition != viewModel.currentVisibleItemIndex.value) {
                    viewModel.onImpressionsFlow?.cancel()
                    viewModel.onImpressionsFlow = viewModel.viewModelScope.launch {
                        viewModel.setCurrentVisibleItemIndex(scrollPosition)
                    }
                }
                binding.recyclerView.smoothScrollToViewToCenter(itemView)
            }

            isHorizontalScrollBarEnabled = true

            addOnScrollListener(
                OnLoadMoreScrollListener {
                    // Paging is requested only when the adapter already holds items.
                    val adapter = binding.recyclerView.adapter!!
                    if (adapter.isNotEmpty()) {
                        viewModel.getOnLoadMoreFeedItems()
                    }
                },
            )

            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // The first visible item is re-evaluated once scrolling settles, not on
                        // every scroll frame.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            notifyFirstVisibleItemChange()
                        }
                    }
                }
            )
            // The layout manager follows the same layout choice, with the same fallback, as the
            // adapter.
            layoutManager = getLayoutManager(viewOptions)
            viewOptions.layoutOption.itemSpacing?.let {
                // Spacing is added only when the option is set, converted to Int pixels.
                addItemDecoration(ItemSpacingDecoration(it.toInt()))
            }
        }
    }

    /**
     * Does nothing unless the context is an Activity. Besides starting the player, it gathers
     * element ids at the viewport positions reported by the item tracker and sends them with
     * VideoClicked; a position with no adapter or element puts null into the array.
     */
    private fun startPlayerPager(result: FeedViewState.OpenFeedElementAtIndex) {
        (context as? Activity)?.let {
            it.startActivity(
                PlayerActivity.getIntent(
                    context = context,
                    embedInstanceId = embedInstanceId,
                    entryPoint = PlayerActivity.EntryPoint.FEED_VIEW,
                    selectedIndex = result.index,
                )
            )
            val onVideoImpressionsIds = JSONArray()
            for (item in recyclerViewItemsImpressionsTracker.getViewPortItemsPositions()) {
                onVideoImpressionsIds.put(
                    (binding.recyclerView.adapter as? FeedAdapter)?.getFeedItem(item)?.feedElement?.elementId
                )
            }
            eventTracker.track(
                TrackingEvent.VisitorEvent.VideoClicked(
                    id = result.id,
                    variant = result.variant,
                    videoPosterId = result.videoPosterId,
                    viewPortIds = onVideoImpressionsIds,
                )
            )
        }
    }

    private fun getAdapter(
        viewOptions: ViewOptions,
    ): FeedAdapter {
        val imageLoader = mainFactories[Key(ImageLoader::class.java, "", "")]?.build(ParametersHolder()) as ImageLoader
        // A null feed layout falls back to LayoutOption.DEFAULT_FEED_LAYOUT, the same fallback
        // getLayoutManager uses, so the adapter and layout manager agree.
        return when (viewOptions.layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT) {
            FeedLayout.GRID -> GridFeedAdapter(
                context,
                embedInstanceId,
                imageLoader,
                viewOptions,
                autoplayPlayerManager,
            )
            FeedLayout.HORIZONTAL -> HorizontalFeedAdapter(
                context,
                embedInstanceId,
                imageLoader,
                viewOptions,
                autoplayPlayerManager,
            )
            FeedLayout.VERTICAL -> VerticalFeedAdapter(
                context,
                embedInstanceId,
                imageLoader,
                viewOptions,
                autoplayPlayerManager,
            )
        }
    }

    private fun getFirstCompletelyVisibleItemPosition(): Int {
        // Both branches call the same method because GridLayoutManager extends
        // LinearLayoutManager; any other layout manager yields 0.
        return when (val feedLayoutManager = binding.recyclerView.layoutManager) {
            is GridLayoutManager -> feedLayoutManager.findFirstCompletelyVisibleItemPosition()
            is LinearLayoutManager -> feedLayoutManager.findFirstCompletelyVisibleItemPosition()
            else -> 0
        }
    }

    /**
     * Grid columns fall back to DEFAULT_COLUMN_COUNT when unset; linear layouts pick orientation
     * from the feed layout.
     */
    private fun getLayoutManager(viewOptions: ViewOptions): LinearLayoutManager = when (viewOptions.layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT) {
        FeedLayout.GRID -> GridLayoutManagerWrapper(
            context,
            viewOptions.layoutOption.columnCount ?: LayoutOption.DEFAULT_COLUMN_COUNT
        )
        FeedLayout.HORIZONTAL -> LinearLayoutManagerWrapper(
            context,
            LinearLayoutManager.HORIZONTAL
        )
        FeedLayout.VERTICAL -> LinearLayoutManagerWrapper(
            context,
            LinearLayoutManager.VERTICAL
        )
    }

    private fun getRecyclerViewAdapter(): FeedAdapter? {
        return binding.recyclerView.adapter as? FeedAdapter
    }

    private fun notifyFirstVisibleItemChange() {
        var scrollPosition = getFirstCompletelyVisibleItemPosition()
        // NO_POSITION, which the layout manager returns when no item is fully visible, is treated
        // as position 0.
        if (scrollPosition == RecyclerView.NO_POSITION) scrollPosition = 0

        // Read aloud accessibility feature
        val isTalkBackEnabled = context.isTalkbackEnabled()

        // While TalkBack is enabled the visible item is not updated from scrolling.
        if (scrollPosition != viewModel.currentVisibleItemIndex.value && !isTalkBackEnabled) {
            // Uses the same cancel-then-launch pattern as the visible-item listener, so only the
            // newest position is set in the view model.
            viewModel.onImpressionsFlow?.cancel()
            viewModel.onImpressionsFlow = viewModel.viewModelScope.launch {
                viewModel.setCurrentVisibleItemIndex(scrollPosition)
            }
        }
    }

    private fun setupImpressionsTracking() {
        // An item counts only once its thumbnail reports loaded; an item view without that id
        // counts as not ready.
        val itemThumbnailReadyCriterion = ItemViewReadyCriterion { itemView ->
            val view = itemView.findViewById<FireworkImageView>(R.id.thumbnail)
            view?.isLoaded() ?: false
        }

        // Sends FeedCreationImpression once the tracker's condition holds for this whole view.
        viewImpressionsTracker.init(this) { eventTracker.track(TrackingEvent.VisitorEvent.FeedCreationImpression) }

        recyclerViewItemsImpressionsTracker.init(
            binding.recyclerView,
            listOf(itemThumbnailReadyCriterion),
            true,
        ) impressions@{ impressionItemPositions ->
            val recyclerViewAdapter = getRecyclerViewAdapter() ?: return@impressions
            // Maps reported positions to elements and keeps only ids not yet in
            // trackedImpressions; positions 0 to 3 holding a, b, c, d, with a and b already sent,
            // yield c and d.
            val feedElements = impressionItemPositions.map { recyclerViewAdapter.getFeedItem(it).feedElement }
            val newFeedElements = feedElements.filter { !trackedImpressions.contains(it.elementId) }
            if (newFeedElements.isNotEmpty()) {
                logger.i("Impressions sent ${newFeedElements.map { it.elementCaption }}")
                // Only the new elements are sent and recorded as tracked.
                sendThumbnailImpressions(newFeedElements)
            }
        }
    }

    private fun sendThumbnailImpressions(feedItems: List<FeedElement>) {
        // Ids are recorded before tracking, then one batched ThumbnailImpression is sent plus one
        // OnVideoImpression per element.
        trackedImpressions.addAll(feedItems.map { it.elementId })
        eventTracker.track(TrackingEvent.VisitorEvent.ThumbnailImpression(feedItems))
        feedItems.forEach { feedItem ->
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoImpression(feedItem.toPlayable())
            )
        }
    }

    /**
     * Null means autoplay is off.
     */
    private fun isAutoplayEnabled(viewOptions: ViewOptions): Boolean = viewOptions.playerOption.autoplay ?: false

    private fun RecyclerView.Adapter<*>.isNotEmpty(): Boolean = itemCount > 0

    /**
     * Registers each module under embedInstanceId; the two view-option modules capture the current
     * viewOptions, which init has already merged before calling this.
     */
    private fun loadScopedModules() {
        loadModules(
            scopedFeedViewDataModule(embedInstanceId, viewOptions),
            scopedViewOptionsModule(embedInstanceId, viewOptions),
            scopedPlayerOrchestratorModule(embedInstanceId),
            scopedPlayerCoreModule(embedInstanceId),
            scopedAdsServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
            scopedEventTrackingServiceModule(embedInstanceId),
            scopedFeedServiceModule(embedInstanceId),
            scopedCtaFeatureModule(embedInstanceId),
            scopedVideoFeedFeatureModule(embedInstanceId),
            scopedStoryBlockFeatureModule(embedInstanceId, false),
        )
    }

    override fun setOnErrorListener(listener: FwErrorListener) {
        // Error listeners accumulate through addListener, while the two setters below replace a
        // single stored listener.
        clientErrorObservable.addListener(listener)
    }

    override fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener) {
        this.feedItemClickListener = feedItemClickListener
    }

    override fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener) {
        this.feedViewStateListener = feedViewStateListener
    }

    companion object {
        /**
         * Item or view must be at least half visible for IMPRESSION_DURATION_MILLIS before it
         * counts, as passed to both trackers.
         */
        private const val IMPRESSION_VISIBILITY_PERCENTAGE = 50
        private const val IMPRESSION_DURATION_MILLIS = 1000L
    }
}
