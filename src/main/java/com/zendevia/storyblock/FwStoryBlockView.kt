/*
 * An embeddable FrameLayout that hosts a story block player. init() makes a fresh UUID instance id
 * and loads DI modules scoped to it. It resolves the error observable, shared view model and a
 * StoryBlockViewModel by that id, then starts loading. The view model's states drive the loader,
 * and PlayerReady commits the player fragment and starts collecting shared actions, which carry
 * feed-load results, fullscreen clicks and option-menu requests. Fullscreen moves this view
 * between containerView and the activity's content view. A lifecycle observer pauses playback on
 * stop and on destroy removes the fragment, drops listeners, cancels coroutines and unloads the
 * modules.
 */
package com.zendevia.storyblock

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendevia.ads.scopedAdsServiceModule
import com.zendevia.common.PlayerMode
import com.zendevia.common.getCurrentLocale
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.cta.scopedCtaFeatureModule
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.unloadModule
import com.zendevia.di.functions.unloadModules
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.viewModelKey
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.scopedPlayerCommonModule
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.player.pager.optionmenu.scopedShareFeatureModule
import com.zendevia.player.pager.scopedPlayerPagerFeatureModule
import com.zendevia.storyblock.databinding.FwStoryBlockStoryblockViewBinding
import com.zendevia.storyblock.internal.StoryBlockViewModel
import com.zendevia.storyblock.internal.StoryBlockViewState
import com.zendevia.storyblock.internal.storyBlockModule
import com.zendevia.uikit.isAd
import com.zendevia.uikit.util.StatusBarUtils
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Inflates its layout into itself at construction; init() must run before pause, play,
 * toggleFullscreen or the error-listener methods, which read lateinit fields set there.
 */
class FwStoryBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Called at the end of each toggleFullscreen with the state just entered.
     */
    interface OnFullscreenStateChangeListener {
        fun onFullscreenStateChange(isFullscreen: Boolean)
    }

    private lateinit var sharedViewModel: PlayerSharedViewModel
    private lateinit var viewModel: StoryBlockViewModel
    private lateinit var fragmentManager: FragmentManager
    private lateinit var containerView: ViewGroup
    private lateinit var clientErrorObservable: FwErrorObservable
    /**
     * Main-thread scope for the state and action collectors; with a SupervisorJob one failing
     * child does not cancel the others, and the scope is cancelled only in onDestroy.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Keyed with an empty scope, so it is the same shared instance for every embed id; first read
     * happens in init when the host locale is copied.
     */
    private val localeWrapper: LocaleWrapper by SynchronizedLazyImpl({
        mainFactories[Key(LocaleWrapper::class.java, "", "")]
            ?.build(ParametersHolder()) as LocaleWrapper
    }, null)
    /**
     * The one listener this view tracks, so setOnErrorListener can replace it and onDestroy can
     * remove it.
     */
    private var errorListener: FwErrorListener? = null
    private lateinit var viewOptions: ViewOptions
    /**
     * Attached to this view at construction, so the loader and R.id.container exist before init.
     */
    private val binding = FwStoryBlockStoryblockViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    companion object {
        private const val PLAYER_FRAGMENT_TAG = "PLAYER_FRAGMENT_TAG"
    }

    /**
     * A random UUID string per init; every scoped Key lookup in this class uses it as the scope
     * part.
     */
    private lateinit var embedInstanceId: String

    // Looked up on each use because the scope id is only known after init() and changes with each init()
    private val storyBlockCommander: StoryBlockCommander
        get() = mainFactories[Key(StoryBlockCommander::class.java, "", embedInstanceId)]
            ?.build(ParametersHolder()) as StoryBlockCommander

    /**
     * Changed only by toggleFullscreen; init passes the current value to the commander, so a
     * second init keeps the fullscreen state.
     */
    var isFullscreen: Boolean = false
        private set

    private var onFullscreenStateChangeListener: OnFullscreenStateChangeListener? = null

    fun setOnFullscreenStateChangeListener(onFullscreenStateChangeListener: OnFullscreenStateChangeListener?) {
        this.onFullscreenStateChangeListener = onFullscreenStateChangeListener
    }

    /**
     * Null when the context is not an Activity, in which case the system UI calls in
     * toggleFullscreen are skipped.
     */
    private val activity
        get() = context as? Activity

    /**
     * The activity's content root, which becomes this view's parent in fullscreen.
     */
    private val rootContentView
        get() = (context as? Activity)?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)

    /**
     * Attaches the story block to [fragmentManager] and [lifecycle] and configures it with [viewOptions].
     * [containerView] hosts this view while it is not in fullscreen.
     */
    fun init(fragmentManager: FragmentManager, lifecycle: Lifecycle, viewOptions: ViewOptions, containerView: ViewGroup) {
        // Copy the host app's locale into the SDK
        getCurrentLocale()?.let {
           // Set only when a locale is found; otherwise the wrapper keeps its previous value.
           localeWrapper.locale = it
        }
        // Clears a player fragment left by an earlier init on the same manager before the new id
        // takes over.
        removeCurrentFragment(fragmentManager)
        embedInstanceId = generateEmbedInstanceId()
        // Must be set before modules is read below, since that getter passes viewOptions to two
        // modules.
        this.viewOptions = viewOptions
        this.containerView = containerView
        this.fragmentManager = fragmentManager
        // Modules must be loaded before the mainFactories lookups below; otherwise those lookups
        // return null and the casts throw. This init's onDestroy below unloads the same modules.
        val modules = modules
        loadModules(modules)

        // Scoped to this init's id; listeners added through setOnErrorListener register here.
        clientErrorObservable = mainFactories[Key(FwErrorObservable::class.java, "", embedInstanceId)]
            ?.build(ParametersHolder()) as FwErrorObservable
        sharedViewModel = mainFactories[Key(PlayerSharedViewModel::class.java, "", embedInstanceId)]
            ?.build(ParametersHolder()) as PlayerSharedViewModel
        // storyBlockCommander is looked up with the id just generated.
        reloadShowFullscreenValue(isFullscreen)

        // Setup events
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Pauses whatever is playing, ads included, unlike the public pause().
            override fun onStop(owner: LifecycleOwner) {
                viewModel.storyBlockCommander.currentPlayer?.pause()
            }

            // Ensure that Fragment is cleared in this section
            override fun onDestroy(owner: LifecycleOwner) {
                removeCurrentFragment(fragmentManager)

                // Dropped, together with the listeners below, so the destroyed host is no longer
                // referenced through this view.
                onFullscreenStateChangeListener = null

                errorListener?.let {
                    clientErrorObservable.removeListener(it)
                }

                feedLoadListener = null
                // Stops the state and action collectors, which hold this view and its activity
                uiScope.cancel()

                // Unload modules and cancel the view model's coroutines
                unloadModules(modules)
                // The load launched at the end of init runs in this scope, so it stops here rather
                // than with uiScope.
                viewModel.viewModelScope.cancel()
                // The view model may have no module; it is unloaded only when present.
                viewModel.module?.let {
                    unloadModule(it)
                }
            }
        })

        // Setup fragment and load feed
        val key = Key(StoryBlockViewModel::class.java, "", embedInstanceId)
        // A missing entry gives a null factory, so it fails at the !! below rather than here.
        val viewModelFactory = mainFactories[key]
            ?.build(ParametersHolder()) as ViewModelProvider.Factory?
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner()) {
            "Cannot find ViewModelStoreOwner"
        }
        // key.viewModelKey includes the embed id, so each init gets its own view model entry in
        // the store instead of an earlier one of the same class.
        viewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory!!)
            .get(key.viewModelKey, StoryBlockViewModel::class.java)
        // Collection starts before the load is launched, so the Loading state is shown.
        subscribeToViewModelActions(fragmentManager)
        viewModel.viewModelScope.launch {
            viewModel.loadStoryBlock()
        }
    }

    /**
     * Pause playback unless the current element is an ad
     */
    fun pause() {
        // Ads keep playing when the host pauses; play() resumes with no such check.
        if (!viewModel.playbackState.currentElement.isAd()) {
            viewModel.storyBlockCommander.currentPlayer?.pause()
        }
    }

    /**
     * Resume playback
     */
    fun play() {
        // No-op when the commander has no current player.
        viewModel.storyBlockCommander.currentPlayer?.resume()
    }

    private fun commitPlayerFragment(fragmentManager: FragmentManager) {
        // Removal is synchronous so the old fragment is gone before the replace transaction is
        // queued.
        removeCurrentFragment(fragmentManager)
        // Starts the pager at page 0; commit() is asynchronous, so the fragment appears on a later
        // frame.
        fragmentManager.beginTransaction()
            .replace(
                R.id.container,
                PlayerPagerFragment.newInstance(embedInstanceId, 0),
                PLAYER_FRAGMENT_TAG
            ).commit()
    }

    /**
     * Called with false while the options sheet is open so the pages underneath are hidden from
     * accessibility services, and with true when the sheet's view is destroyed.
     */
    private fun enableAccessibilityInPlayerPagerFragment(isEnabled: Boolean) {
        val playerFragment =
            fragmentManager.findFragmentByTag(PLAYER_FRAGMENT_TAG) as? PlayerPagerFragment
        // No-op when no fragment with the tag is a PlayerPagerFragment.
        playerFragment?.enableAccessibility(isEnabled)
    }

    private fun generateEmbedInstanceId(): String {
        return UUID.randomUUID().toString()
    }

    private val statusBarUtils by lazy {
        StatusBarUtils()
    }

    /**
     * Built on each read with the current embedInstanceId and viewOptions, so each init() loads
     * modules of its own id.
     */
    private val modules: List<Module>
        get() = listOf(
            scopedStoryBlockFeatureModule(embedInstanceId, true),
            storyBlockModule(embedInstanceId, viewOptions),
            scopedViewOptionsModule(embedInstanceId, viewOptions),
            scopedPlayerCoreModule(embedInstanceId),
            scopedAdsServiceModule(embedInstanceId),
            scopedErrorReportingServiceModule(embedInstanceId),
            scopedEventTrackingServiceModule(embedInstanceId),
            scopedFeedServiceModule(embedInstanceId),
            scopedCtaFeatureModule(embedInstanceId),
            scopedPlayerPagerFeatureModule(embedInstanceId),
            scopedShareFeatureModule(embedInstanceId, context as Activity),
            scopedPlayerCommonModule(embedInstanceId),
        )

    /**
     * Passes the current fullscreen state to the story block commander.
     */
    private fun reloadShowFullscreenValue(isFullscreen: Boolean) {
        // The getter looks the commander up again with the current embedInstanceId on every call.
        storyBlockCommander.onStoryBlockFullScreenChanged(isFullscreen)
    }

    private fun removeCurrentFragment(fragmentManager: FragmentManager) {
        // Matches by type, not by tag, so any PlayerPagerFragment in this manager is removed.
        val fragment = fragmentManager.fragments.filterIsInstance<PlayerPagerFragment>().firstOrNull()
        if (fragment != null)
        {
            // A synchronous commit, which is needed because init() immediately reuses the FragmentManager and
            // onDestroy may not get another frame; on destroy the host's state is already saved, so loss is allowed.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }

    /**
     * Forces an immediate measure and layout at the view's current size; a 1080x600 container gets
     * EXACTLY 1080 by EXACTLY 600 specs and keeps its bounds, so re-added children are placed
     * without waiting for the next layout pass.
     */
    private fun relayoutChildren(view: View) {
        val width = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
        view.measure(width, height)
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    private fun setupDismissListenerToShareFragment(shareDialog: OptionMenuSheetDialogFragment) {
        // Pairs with the accessibility disable in the OpenMore branch.
        shareDialog.setOnDismissListener(object : OptionMenuSheetDialogFragment.OnShareDialogDismissListener {
            override fun onDestroyView() {
                enableAccessibilityInPlayerPagerFragment(true)
            }
        })
    }

    /**
     * Cleared in onDestroy.
     */
    private var feedLoadListener: FeedLoadListener? = null

    fun setFeedLoadListener(feedLoadListener: FeedLoadListener?) {
        this.feedLoadListener = feedLoadListener
    }

    private suspend fun subscribeToSharedActions() {
        // Resolved once per subscription and passed to every options sheet opened from it.
        val playerMode = mainFactories[Key(PlayerMode::class.java, "", embedInstanceId)]
            ?.build(ParametersHolder()) as PlayerMode
        // collect suspends until the flow ends or uiScope is cancelled; since this runs inside the
        // state collector's PlayerReady branch, that collector handles no later states meanwhile.
        sharedViewModel.actionFlow.collect {
            when (it) {
                Action.VideoFeedLoaded -> {
                    feedLoadListener?.onFeedLoadStateChanged(FeedLoadState.FeedLoaded)
                }
                Action.VideoFeedLoadingFailed -> {
                    // Failure hides the loader here before the host is told.
                    binding.loader.isVisible = false
                    feedLoadListener?.onFeedLoadStateChanged(FeedLoadState.FeedLoadFailed)
                }
                is Action.NotifyFullScreenClicked -> {
                    // A fullscreen tap from the player takes the same path as a host call to
                    // toggleFullscreen.
                    toggleFullscreen()
                }
                is Action.OpenMore -> {
                    enableAccessibilityInPlayerPagerFragment(false)
                    val dialog = OptionMenuSheetDialogFragment.newInstance(
                        embedInstanceId,
                        it.feedElement,
                        playerMode,
                        true
                    )
                    setupDismissListenerToShareFragment(dialog)
                    // Embedded, the sheet is added as a fragment inside R.id.container within this
                    // view; in fullscreen it is shown as a dialog over the content root.
                    if (!isFullscreen) {
                        fragmentManager
                            .beginTransaction()
                            .add(
                                R.id.container,
                                dialog,
                                null
                            )
                            .commit()
                    } else dialog.show(fragmentManager, null)
                }
                else -> Unit // no op
            }
        }
    }

    private fun subscribeToViewModelActions(fragmentManager: FragmentManager) {
        uiScope.launch {
            viewModel.state.collect {
                when (it) {
                    StoryBlockViewState.Loading -> {
                        binding.loader.isVisible = true
                    }
                    StoryBlockViewState.PlayerReady -> {
                        binding.loader.isVisible = false
                        // The player fragment is committed only once the view model reports
                        // PlayerReady.
                        commitPlayerFragment(fragmentManager)
                        subscribeToSharedActions()
                    }
                    StoryBlockViewState.Loaded -> {
                        binding.loader.isVisible = false
                    }
                }
            }
        }
    }

    /**
     * Removes [listener] from list of errors to listen to.
     */
    fun removeOnErrorListener(listener: FwErrorListener) {
        clientErrorObservable.removeListener(listener)
    }

    /**
     * Lets handle all known Firework SDK errors via [FwErrorListener] interface.
     * Setting up a new listener would also overwrite existing one.
     */
    fun setOnErrorListener(listener: FwErrorListener) {
        // Removing the previous listener first keeps at most one listener from this view
        // registered.
        errorListener?.let { clientErrorObservable.removeListener(it) }
        clientErrorObservable.addListener(listener)
        // Stored so onDestroy can remove it.
        errorListener = listener
    }

    /**
     * Switches between fullscreen and the embedded layout inside the container view.
     */
    fun toggleFullscreen() {
        if (isFullscreen) {
            // Leaving fullscreen: addView without params gives this view the container's default
            // layout params.
            rootContentView?.removeView(this)
            containerView.addView(this)
            // Transparent background while embedded
            setBackgroundColor(Color.TRANSPARENT)
            // Re-lays out the container at once so the re-added view is sized without waiting for
            // a layout pass.
            relayoutChildren(containerView)
            activity?.let {
                statusBarUtils.restoreSystemNavigationUI(it)
            }
            isFullscreen = false
        } else {
            // Entering fullscreen: this view is re-parented onto the content root with
            // MATCH_PARENT params, covering the activity's content.
            containerView.removeView(this)
            val rootLayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            rootContentView?.addView(this, rootLayoutParams)
            // Opaque black while it covers the content root.
            setBackgroundColor(ContextCompat.getColor(context, com.zendevia.uikit.R.color.fw__gnt_black))
            activity?.let {
                statusBarUtils.hideSystemNavigationUI(it)
            }
            isFullscreen = true
        }
        // Runs after isFullscreen is updated, so the commander, the shared view model and the host
        // listener all receive the new state, in that order.
        reloadShowFullscreenValue(isFullscreen)
        sharedViewModel.onEvent(UiEvent.OnToggleFullscreen(isFullscreen))
        onFullscreenStateChangeListener?.onFullscreenStateChange(isFullscreen)
    }
}
