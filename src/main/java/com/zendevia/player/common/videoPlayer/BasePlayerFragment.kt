/*
 * Base fragment for one video element of an embedded player feed; subclasses supply the views, the
 * player and the feed element. Shared dependencies come lazily from the main factory map, keyed by
 * type, qualifier and embedInstanceId. onViewCreated sets the player mode, wires the widgets,
 * builds the previous/next layout manager, starts collectors on PlayerSharedViewModel flows and
 * then registers a touch-exploration listener, which onDetach removes. Between onStart and onStop
 * a collector reports whether this element is the visible one, and playback pauses on stop, and on
 * pause unless the activity is in picture-in-picture.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.di.CommonQualifiersKt.MUTE_BUTTON_VISIBILITY_QUALIFIER
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.common.Key
import com.zendevia.di.getMainFactories
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.setPlayerMode
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.TalkbackSupport
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.player.Player
import com.zendevia.uikit.getResizeMode
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * BasePlayerFragment
 *
 * The main common functionality for the video player screen.
 * Handles the visual representation of controls and their visibility based on mode
 *
 */
abstract class BasePlayerFragment : Fragment(),
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    abstract val btnMore: View
    abstract val videoPlayerView: VideoPlayerView
    abstract val titleView: TitleView
    abstract val container: ConstraintLayout
    abstract val videoTitle: String
    internal abstract val muteToggle: MuteToggleView
    abstract val closeView: CloseView
    abstract val previousNextVideoBinding: FwPlayerCommonNextPreviousVideoBinding
    abstract val feedElement: FeedElement
    abstract val embedInstanceId: String
    abstract val playPauseController: PlayPauseController?
    abstract val player: Player

    /**
     * Each delegate resolves on first access, so embedInstanceId must already be readable by then;
     * when no factory matches, the null result fails the non-null cast with an exception.
     */
    val playerOrchestrator: PlayerOrchestrator by scopedLazyInject()
    internal val playerSharedViewModel: PlayerSharedViewModel by scopedLazyInject()
    private val playerMode: PlayerMode by scopedLazyInject()
    private val isMuteButtonVisible: Boolean by scopedLazyInject(MUTE_BUTTON_VISIBILITY_QUALIFIER)
    val storyBlockObservable: StoryBlockObservable by scopedLazyInject()
    /**
     * Assigned in onViewCreated before the accessibility listener is registered, because the
     * listener reads it.
     */
    private lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager
    /**
     * Kept so onStop can cancel the collector that onStart launched.
     */
    private var visibilityJob: Job? = null
    open fun onStoryBlockModeChanged(isFullscreen: Boolean) {}

    /**
     * Talkback mode changes only when the touch-exploration flag and isTalkbackEnabled agree;
     * mixed states, such as enabled with Talkback off, leave both controls as they were.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
            lifecycleScope.launch {
                val isTalkback = requireContext().isTalkbackEnabled()
                if (enabled && isTalkback) {
                    (playPauseController as? TalkbackSupport)?.setTalkbackMode(true)
                    previousNextVideoLayoutManager.setTalkbackMode(true)
                } else if (!enabled && !isTalkback) {
                    (playPauseController as? TalkbackSupport)?.setTalkbackMode(false)
                    previousNextVideoLayoutManager.setTalkbackMode(false)
                }
            }
        }

    // resolves the dependency from the main graph, scoped to this embed instance
    private inline fun <reified T : Any> scopedLazyInject(qualifier: String = ""): Lazy<T> {
        // One ParametersHolder per delegate, built once and passed to the factory on first access.
        val paramsHolder = ParametersHolder()
        return SynchronizedLazyImpl({
            // The key includes embedInstanceId, so each embed instance gets its own objects; the
            // default qualifier is the empty string.
            getMainFactories()[Key(T::class.java, qualifier, embedInstanceId)]?.build(paramsHolder) as T
        })
    }

    override fun onDetach() {
        // Runs before super.onDetach, while requireContext still returns the attached context.
        removeAccessibilityListener()
        super.onDetach()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // ignore invisible elements
        if (playerSharedViewModel.visibleElementId.value != feedElement.elementId) {
            return
        }
        // nothing to switch when already in full bleed mode
        if (playerMode == PlayerMode.FULL_BLEED_MODE) {
            return
        }
        // Entering picture-in-picture forces full bleed, and leaving it restores the injected
        // mode.
        if (isInPictureInPictureMode) {
            videoPlayerView.setPlayerMode(PlayerMode.FULL_BLEED_MODE, container)
        } else {
            videoPlayerView.setPlayerMode(playerMode, container)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayerMode()
        setupWidgets()

        // Must run before the layout manager exists and before lastFeedItemFlow is collected.
        playerSharedViewModel.onUpdateFeedElementState()
        initPreviousNextVideoLayoutManager()

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handling of an older feed state once a newer one arrives.
            playerSharedViewModel.lastFeedItemFlow.collectLatest { feedElementState ->

                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(feedElementState)
            }
        }
        // Registered last so a callback never finds previousNextVideoLayoutManager unassigned.
        setupAccessibilityListener()
    }

    private fun initPreviousNextVideoLayoutManager() {
        // Repeat mode and Talkback state are passed as lambdas, so the manager reads their current
        // values on each check.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            embedInstanceId,
            feedElement.elementId,
            videoPlayerView,
            { playerSharedViewModel.repeatMode },
            { requireContext().isTalkbackEnabled() },
            previousNextVideoBinding,
            this@BasePlayerFragment
        )
    }

    private fun setupAccessibilityListener() {
        val accessibilityManager = requireContext().getSystemService(
            Context.ACCESSIBILITY_SERVICE
        ) as AccessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    abstract fun onVisibilityChanged(isVisible: Boolean)

    override fun onStart() {
        super.onStart()
        // observe visibility of the each video element; onStop ends this collector
        visibilityJob = viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.visibleElementId.collect { fullyVisibleVideoElementId ->
                onVisibilityChanged(feedElement.elementId == fullyVisibleVideoElementId)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling stops visibility callbacks while stopped; the next onStart launches a fresh
        // collector.
        visibilityJob?.cancel()
        videoPlayerView.pause()
    }

    override fun onPause() {
        super.onPause()
        // stop playback only if not in PIP mode
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !requireActivity().isInPictureInPictureMode) {
            videoPlayerView.pause()
        }
    }

    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPrevClicked(feedElement))
    }

    override fun onNextVideoClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnNextClicked(feedElement))
    }

    private fun removeAccessibilityListener() {
        val accessibilityManager = requireContext().getSystemService(
            Context.ACCESSIBILITY_SERVICE
        ) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    private fun setupPlayerMode() {
        // FIT_MODE forces ResizeMode.FIT and clips the container to its outline; any other mode
        // uses the feed element's resize mode and makes the container full screen.
        if (playerMode == PlayerMode.FIT_MODE) {
            videoPlayerView.init(embedInstanceId, player, ResizeMode.FIT)
            container.clipToOutline = true
        } else {
            videoPlayerView.init(embedInstanceId, player, feedElement.getResizeMode())
            container.makeFullScreen()
        }
    }

    private fun setupWidgets() {
        // The toggle is shown and initialised only when the injected flag allows it.
        muteToggle.isVisible = isMuteButtonVisible
        if (isMuteButtonVisible) {
            muteToggle.init(playerOrchestrator, feedElement.toPlayable(), embedInstanceId)
        }
        playPauseController?.init(embedInstanceId, player)
        // Tapping the video toggles playback only when the subclass supplies a play/pause
        // controller.
        if (playPauseController != null) {
            videoPlayerView.setOnClickListener { videoPlayerView.playPause() }
        }
        // The video surface is kept out of accessibility focus, leaving Talkback to the separate
        // controls.
        videoPlayerView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Playback end becomes an OnVideoEnded event, and the shared view model decides what
        // follows.
        videoPlayerView.setOnPlaybackEndedListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnVideoEnded)
        }
        btnMore.setOnClickListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(feedElement))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collectLatest {
                // Only the story-block fullscreen action is handled here; every other action is
                // ignored.
                if (it is PlayerSharedViewModel.Action.NotifyStoryBlockFullscreenChanged) {
                    onStoryBlockModeChanged(it.isFullscreen)
                }
            }
        }

        // The first callback reports a close click for this element and the second a full-screen
        // click.
        closeView.init(embedInstanceId, feedElement.elementId, {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnCloseClicked(feedElement))
        }, {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked)
        })
        titleView.setTitle(videoTitle)
    }
}
