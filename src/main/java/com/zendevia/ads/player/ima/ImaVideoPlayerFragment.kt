/*
 * Shows a BeforeVideoAd's video in a shoppable player page and locks the surrounding controls
 * while its IMA ad runs. newInstance puts the embed id and the ad into arguments, and onCreate
 * reads them back before it loads DI modules scoped to that embed id. onViewCreated gets the view
 * model from a factory looked up by key, starts collecting its events and dispatches the first
 * prepare. Player commands travel as events through the view model and come back in
 * subscribeToActions, which drives videoPlayerView. IMA events set freezeFunctionality and
 * isAdFinished, and these two flags decide when the UI is frozen, when taps are ignored and when
 * the video end is reported.
 */
package com.zendevia.ads.player.ima

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.ads.player.databinding.FwAdsPlayerImaFragmentBinding
import com.zendevia.ads.player.ima.internal.ImaAdsViewModel
import com.zendevia.ads.player.ima.internal.InitializePlayerEvent
import com.zendevia.ads.player.ima.internal.PauseEvent
import com.zendevia.ads.player.ima.internal.PlayEvent
import com.zendevia.ads.player.ima.internal.PlayerVisibilityEvent
import com.zendevia.ads.player.ima.internal.PrepareVideoEvent
import com.zendevia.ads.player.ima.internal.ReleasePlayerEvent
import com.zendevia.ads.player.ima.internal.ResumeEvent
import com.zendevia.ads.player.ima.internal.SeekToStartEvent
import com.zendevia.ads.player.scopedAdsPlayerFeatureModule
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.di.CommonQualifiersKt.REMOTE_LOGGER_QUALIFIER
import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.product.Product
import com.zendevia.common.secondsToMillis
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.functions.lazyInject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.scopedLazyInject
import com.zendevia.di.functions.unloadModules
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.ads.AdsError
import com.zendevia.logger.Logger
import com.zendevia.player.common.ImaAdEvent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnMoreClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnSwipeLockRequired
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnSwipeUnLockRequired
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnVideoEnded
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.close.scopedCloseFeatureModule
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.poll.scopedPollFeatureModule
import com.zendevia.player.common.widget.poll.scopedVideoPollFeatureModule
import com.zendevia.player.common.widget.question.scopedQuestionFeatureModule
import com.zendevia.player.common.widget.question.scopedVideoQuestionFeatureModule
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ImaAdListener
import com.zendevia.player.player.Player
import com.zendevia.shopping.view.ProductButton
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.getResizeMode
import com.zendevia.uikit.toPlayable
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * Acts as both the IMA ad listener and the error listener for its own player: it passes itself to
 * getNewAdsSupportedPlayer and registers itself with videoPlayerView.
 */
internal class ImaVideoPlayerFragment : BaseShoppableVideoPlayerFragment(), ImaAdListener, ErrorListener {

    override val embedInstanceId: String
        get() = _embedInstanceId

    override val feedElement: FeedElement
        get() = beforeVideoAd

    override val feedElementId: String
        get() = feedElement.elementId

    /**
     * Scoped by embedInstanceId and resolved lazily, so it must not be touched before onCreate has
     * set _embedInstanceId.
     */
    private val errorReporter: FwErrorReporter by scopedLazyInject(getScopeId = { embedInstanceId })

    private val remoteLogger: Logger by lazyInject(REMOTE_LOGGER_QUALIFIER)

    override val container: ConstraintLayout
        get() = binding.container

    /**
     * Computed once and then cached by lazy. If adSupportedPlayer is still null at first access,
     * initializePlayer creates it, and the non-null assertion relies on that call having set it.
     */
    override val player: Player by lazy {
        adSupportedPlayer ?: run {
            initializePlayer()
            adSupportedPlayer!!
        }
    }

    /**
     * Runs on the main looper, so the delayed resize can touch views. Its pending callbacks are
     * removed in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    override val btnMore: View
        get() = binding.titleBar.more

    override val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay

    override val productButton: ProductButton
        get() = binding.productButton

    override val closeView: CloseView
        get() = binding.titleBar.close

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws on
     * the null assertion.
     */
    internal val binding get() = _binding!!

    /**
     * Null until createAdSupportedPlayer runs, and set back to null by ReleasePlayerEvent so that
     * the next InitializePlayerEvent builds a fresh player.
     */
    internal var adSupportedPlayer: Player? = null

    private var _binding: FwAdsPlayerImaFragmentBinding? = null

    private lateinit var _embedInstanceId: String

    private lateinit var viewModel: ImaAdsViewModel

    /**
     * Becomes true in adCompleted and false again on an ad Started event. It gates the
     * OnVideoEnded report, the freeze in setMenuVisibility and the unfreeze in onError.
     */
    private var isAdFinished = false
    /**
     * True from an ad Started event until adCompleted or onError. While it is set, taps on more
     * are dropped and story-block changes leave the CTA hidden.
     */
    private var freezeFunctionality = false
    /**
     * Mirrors whether the story block is not collapsed; unFreezeUi uses it to decide whether the
     * CTA is shown.
     */
    private var isFullscreen = false

    private lateinit var beforeVideoAd: BeforeVideoAd

    /**
     * Reads embedInstanceId, feedElementId and video, so it must first be evaluated after onCreate
     * has set both lateinit fields. The same cached list is later passed to unloadModules in
     * onDestroy.
     */
    private val featureModules by lazy {
        listOf(
            scopedAdsPlayerFeatureModule(embedInstanceId),
            scopedQuestionFeatureModule(embedInstanceId, feedElementId),
            scopedVideoQuestionFeatureModule(embedInstanceId, video),
            scopedPollFeatureModule(embedInstanceId, feedElementId),
            scopedVideoPollFeatureModule(embedInstanceId, video),
            scopedCloseFeatureModule(embedInstanceId, feedElementId),
        )
    }

    override val titleView: TitleView
        get() = binding.titleBar.title

    override val videoTitle: String
        get() = video.caption.orEmpty()

    override val videoPlayerView: VideoPlayerView
        get() = binding.videoPlayerView

    override val muteToggle: MuteToggleView
        get() = binding.titleBar.muteToggle

    override val playPauseController: PlayPauseController
        get() = binding.btnPlayPause

    override val products: List<Product>
        get() = video.products.orEmpty()

    override val previousNextVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() = binding.previousNextVideoLayout

    private val playerMode: PlayerMode by scopedLazyInject(getScopeId = { embedInstanceId })

    /**
     * Inflates without attaching to the container; the fragment manager attaches the returned root
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FwAdsPlayerImaFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    val video: Video
        get() = beforeVideoAd.video


    /**
     * The key pairs ImaAdsViewModel with an empty name and the embed id as scope. The factory is
     * built with beforeVideoAd as its only parameter, and the non-null assertion throws if no
     * factory is registered for that key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inputParams = ParametersHolder(listOf(DiParameter(beforeVideoAd)))
        val key = Key(ImaAdsViewModel::class.java, "", embedInstanceId)
        val viewModelFactory = mainFactories[key]?.build(inputParams) as ViewModelProvider.Factory?
        viewModel = ViewModelProvider(this, viewModelFactory!!).get(key.getViewModelKey(), ImaAdsViewModel::class.java)

        videoPlayerView.apply {
            // Reported only once isAdFinished is set, so playback that ends while the ad is still
            // running is not forwarded as the end of the video.
            setOnPlaybackEndedListener { if (isAdFinished) playerSharedViewModel.onEvent(OnVideoEnded) }
        }

        binding.titleBar.more.setOnClickListener {
            handleFreezeFunctionality { playerSharedViewModel.onEvent(OnMoreClicked(feedElement)) }
        }

        videoPlayerView.addErrorListener(this)
        // Hands the CTA the video length converted from seconds to milliseconds.
        binding.ctaButton.onViewCreated(embedInstanceId, video.duration.secondsToMillis())
        subscribeToActions()
        // Initial value: true when the story block is not collapsed. onStoryBlockModeChanged keeps
        // it current afterwards.
        isFullscreen = !storyBlockObservable.isInCollapsedStoryBlock()
        // Dispatched after subscribeToActions, so the collector is already running. The current
        // visibility flag becomes playWhenReady, so a hidden page prepares without starting
        // playback.
        viewModel.dispatch(PrepareVideoEvent(viewModel.beforeVideoAd.toPlayable(), viewModel.isVisible.get()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalArgumentException when the argument is missing, which happens when the
        // fragment was not created through newInstance.
        _embedInstanceId = requireNotNull(arguments?.getString(EMBED_INSTANCE_ID_ARG)) { "Cannot proceed without embedInstanceId!" }
        // From API 33 the typed getSerializable overload is used; older versions fall back to the
        // deprecated untyped call with a safe cast.
        val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(FEED_ELEMENT_OBJ_ARG, Serializable::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(FEED_ELEMENT_OBJ_ARG) as? Serializable
        }
        requireNotNull(serializable) { "Cannot proceed without video!" }
        // Throws ClassCastException if the stored object is some other Serializable.
        beforeVideoAd = serializable as BeforeVideoAd

        // Placed after both lateinit fields are set, because evaluating featureModules reads them.
        loadModules(featureModules)
    }

    /**
     * Does nothing unless visibility actually flips. When the page becomes visible, only PlayEvent
     * is dispatched. When it becomes hidden, the inner dispatches run while the argument is being
     * evaluated: release, initialize, prepare with playWhenReady false, pause, seek to zero. Only
     * after them does the outer dispatch send PlayerVisibilityEvent(false).
     */
    override fun onVisibilityChanged(visible: Boolean) {
        val wasVisible = viewModel.isVisible.get()

        if (wasVisible != visible) {
            viewModel.isVisible.set(visible)
            viewModel.dispatch(
                if (visible) {
                    PlayEvent
                } else {
                    //reset player when is not visible
                    viewModel.dispatch(ReleasePlayerEvent)
                    viewModel.dispatch(InitializePlayerEvent)

                    viewModel.dispatch(
                        PrepareVideoEvent(
                            viewModel.beforeVideoAd.toPlayable(),
                            viewModel.isVisible.get()
                        )
                    )
                    viewModel.dispatch(PauseEvent)
                    viewModel.dispatch(SeekToStartEvent())
                    PlayerVisibilityEvent(viewModel.isVisible.get())
                }
            )
        }
    }

    /**
     * Called from adCompleted. The delay lets the configured mode replace the FIT mode that the
     * Loaded event forced. FIT_MODE always wins; otherwise the mode comes from the feed element.
     */
    private fun changeResizeMode() {
        // Applies the resize mode after a short delay
        handler.postDelayed({
            if (playerMode == PlayerMode.FIT_MODE) {
                videoPlayerView.setResizeMode(ResizeMode.FIT)
            } else {
                videoPlayerView.setResizeMode(feedElement.getResizeMode())
            }
        }, CHANGE_RESIZE_MODE_DELAY_IN_MILLIS)
    }

    /**
     * Hides navigation, more, product, close, title and CTA, shows the spacer and asks the shared
     * view model to lock swiping. It does not set freezeFunctionality, so taps on more still work
     * until Started sets it.
     */
    private fun freezeUi() {
        binding.previousNextVideoLayout.nextVideoContainer.visibility = View.GONE
        binding.previousNextVideoLayout.prevVideoContainer.visibility = View.GONE
        binding.titleBar.more.visibility = View.GONE
        binding.productButton.visibility = View.GONE
        binding.btnPlayPause.freeze()
        binding.titleBar.close.visibility = View.GONE
        binding.titleBar.title.visibility = View.GONE
        playerSharedViewModel.onEvent(OnSwipeLockRequired)
        binding.titleBar.spacer.visibility = View.VISIBLE
        binding.ctaButton.visibility = View.GONE
    }

    /**
     * Reverses freezeUi, except that the product button and the CTA are shown only when their own
     * conditions hold.
     */
    private fun unFreezeUi() {
        binding.previousNextVideoLayout.nextVideoContainer.visibility = View.VISIBLE
        binding.previousNextVideoLayout.prevVideoContainer.visibility = View.VISIBLE
        binding.titleBar.more.visibility = View.VISIBLE
        binding.productButton.visibility = if (isProductButtonVisible()) View.VISIBLE else View.GONE
        binding.btnPlayPause.unfreeze()
        binding.titleBar.close.visibility = View.VISIBLE
        binding.titleBar.title.visibility = View.VISIBLE
        playerSharedViewModel.onEvent(OnSwipeUnLockRequired)
        binding.titleBar.spacer.visibility = View.GONE
        binding.ctaButton.visibility = if (isFullscreen) View.VISIBLE else View.GONE
    }

    private fun handleFreezeFunctionality(block: () -> Unit) {
        // While an ad is running, taps on controls such as "more" are ignored; adCompleted or a
        // playback error clears the flag.
        if (!freezeFunctionality) block()
    }

    /**
     * Resumes only when this element is the one the shared view model marks as visible and
     * shopping is closed.
     */
    override fun onResume() {
        super.onResume()

        val shouldResume = feedElementId == playerSharedViewModel.visibleElementId.value
            && !isShoppingOpen
        if (shouldResume) viewModel.dispatch(ResumeEvent)
    }

    /**
     * Freezes the UI as soon as this page becomes the primary one while the ad is unfinished.
     * Because isAdFinished starts as false, the first showing freezes even before the ad's Started
     * event arrives.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (menuVisible && !isAdFinished) {
            freezeUi()
        }
    }

    override fun onError(error: PlayerError, playable: Playable?) {
        if (!isAdFinished) {
            // On playback error the UI and its controls are released only if the ad hasn't
            // finished; after completion they are already unfrozen.
            freezeFunctionality = false
            unFreezeUi()
        }
        // The failure is reported whether or not the ad had finished.
        errorReporter.report(AdsError.PlaybackFailed(error.message))
    }

    /**
     * An ad error is treated like completion, so the video becomes usable, and it is also reported
     * and logged together with the ad tag URL. Started resets isAdFinished so that a later ad
     * freezes the page again. Any other event is ignored.
     */
    override fun onImaAdEvent(event: ImaAdEvent) {
        when (event) {
            is ImaAdEvent.AllAdsCompleted -> adCompleted()
            is ImaAdEvent.AdError -> {
                adCompleted()
                errorReporter.report(AdsError.ImaAdFailed)
                remoteLogger.i("$event - ${beforeVideoAd.adTagUrl}")
            }
            is ImaAdEvent.Started -> {
                freezeUi()
                freezeFunctionality = true
                isAdFinished = false
            }
            is ImaAdEvent.Loaded -> {
                videoPlayerView.setResizeMode(ResizeMode.FIT)
            }
            else -> Unit
        }
    }

    /**
     * Sends the current visibility to the CTA, clears both flags, restores the controls, then
     * schedules the delayed resize.
     */
    private fun adCompleted() {
        // display ctaAction if needed
        viewModel.dispatch(PlayerVisibilityEvent(viewModel.isVisible.get()))

        freezeFunctionality = false
        isAdFinished = true
        unFreezeUi()
        changeResizeMode()
    }

    /**
     * Always stores the new mode, but changes the CTA only when the UI is not frozen; otherwise
     * unFreezeUi applies the stored value later.
     */
    override fun onStoryBlockModeChanged(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        if (freezeFunctionality) return
        binding.ctaButton.visibility = if (isFullscreen) View.VISIBLE else View.GONE
    }

    private fun subscribeToActions() {
        // Collects in the view lifecycle scope, so collection stops when the view is destroyed and
        // every handler works on the current binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    PlayEvent -> {
                        // While shopping is open, play and resume requests are dropped rather than
                        // queued.
                        if (isShoppingOpen.not()) {
                            videoPlayerView.play()
                        }
                    }
                    PauseEvent -> videoPlayerView.pause()
                    ResumeEvent -> {
                        if (isShoppingOpen.not()) {
                            videoPlayerView.resume()
                        }
                    }
                    is PlayerVisibilityEvent -> {
                        binding.ctaButton.onPlayerVisibilityChanged(event.isVisible)
                    }
                    is SeekToStartEvent -> videoPlayerView.seekTo(0)
                    ReleasePlayerEvent -> {
                        videoPlayerView.release()
                        adSupportedPlayer = null
                    }
                    InitializePlayerEvent -> {
                        initializePlayer()
                    }
                    is PrepareVideoEvent -> {
                        prepareVideo(event.playable, event.isVisible)
                    }
                }
            }
        }
    }

    /**
     * Creates a player only when none exists. It then binds both the play/pause control and the
     * view to it, and the final non-null assertion relies on that creation having succeeded.
     */
    internal fun initializePlayer() {

        if (adSupportedPlayer == null) {
            createAdSupportedPlayer()
        }

        adSupportedPlayer?.let { binding.btnPlayPause.updatePlayer(player = it) }

        videoPlayerView.setPlayerInstance(player = adSupportedPlayer!!)
    }

    private fun createAdSupportedPlayer() {
        // The orchestrator gets the element id, this fragment as listener and the view that shows
        // the player.
        adSupportedPlayer = playerOrchestrator.getNewAdsSupportedPlayer(beforeVideoAd.elementId, this, videoPlayerView)
    }

    internal fun prepareVideo(playable: Playable, isVisible: Boolean) {
        videoPlayerView.prepare(
            playable = playable,
            playWhenReady = isVisible
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending resize before the binding it reads through videoPlayerView is set to
        // null.
        handler.removeCallbacksAndMessages(null)
        // Stops playback before releasing the player.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unloads the same module list that onCreate loaded.
        unloadModules(featureModules)
    }

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "EMBED_INSTANCE_ID_ARG"
        private const val FEED_ELEMENT_OBJ_ARG = "feed_element_obj_arg"

        /**
         * Delay in milliseconds between ad completion and applying the configured resize mode.
         */
        private const val CHANGE_RESIZE_MODE_DELAY_IN_MILLIS = 100L

        /**
         * Arguments are kept in the bundle, so onCreate can still read them after the fragment is
         * recreated.
         */
        fun newInstance(embedInstanceId: String, video: BeforeVideoAd): ImaVideoPlayerFragment {
            val fragment = ImaVideoPlayerFragment()
            val args = Bundle().apply {
                putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                putSerializable(FEED_ELEMENT_OBJ_ARG, video)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
