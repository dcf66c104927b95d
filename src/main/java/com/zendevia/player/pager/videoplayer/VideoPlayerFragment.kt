/*
 * Plays one feed video and supplies the shoppable player base class with its video data, bound
 * views and player. onCreate reads the embed instance id and video from the arguments and loads DI
 * modules scoped to them. onViewCreated builds the view model from the DI graph and collects its
 * action stream, and that stream is what drives the VideoPlayerView. Visibility and resume
 * callbacks dispatch actions instead of calling the player directly. Modules live from onCreate to
 * onDestroy, and the binding lives from onCreateView to onDestroyView.
 */
package com.zendevia.player.pager.videoplayer

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.product.Product
import com.zendevia.common.secondsToMillis
import com.zendevia.di.Module
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.unloadModules
import com.zendevia.di.getMainFactories
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.close.scopedCloseFeatureModule
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.poll.presentation.PollView
import com.zendevia.player.common.widget.poll.scopedPollFeatureModule
import com.zendevia.player.common.widget.poll.scopedVideoPollFeatureModule
import com.zendevia.player.common.widget.question.presentation.QuestionView
import com.zendevia.player.common.widget.question.scopedQuestionFeatureModule
import com.zendevia.player.common.widget.question.scopedVideoQuestionFeatureModule
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.pager.videoplayer.databinding.FwVideoPlayerVideoPlayerFragmentBinding
import com.zendevia.player.pager.videoplayer.internal.PauseAction
import com.zendevia.player.pager.videoplayer.internal.PlayAction
import com.zendevia.player.pager.videoplayer.internal.PrepareAction
import com.zendevia.player.pager.videoplayer.internal.RestartAction
import com.zendevia.player.pager.videoplayer.internal.ResumeAction
import com.zendevia.player.pager.videoplayer.internal.VideoPlayerViewModel
import com.zendevia.player.pager.videoplayer.internal.VisibilityChangedAction
import com.zendevia.player.player.Player
import com.zendevia.shopping.view.ProductButton
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.toPlayable
import java.io.Serializable
import kotlinx.coroutines.launch

class VideoPlayerFragment : BaseShoppableVideoPlayerFragment() {

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "EMBED_INSTANCE_ID_ARG"
        private const val FEED_ELEMENT_OBJ_ARG = "feed_element_obj_arg"

        /**
         * Both values go into the arguments bundle so they are still there when the fragment is
         * recreated. onCreate throws if either one is missing.
         */
        fun newInstance(embedInstanceId: String, video: Video): VideoPlayerFragment = VideoPlayerFragment()
            .apply {
                arguments = Bundle().apply {
                    putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                    putSerializable(FEED_ELEMENT_OBJ_ARG, video)
                }
            }
    }

    /**
     * Assigned in onCreate, so reading embedInstanceId any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _embedInstanceId: String
    override val embedInstanceId: String
        get() = _embedInstanceId

    private lateinit var video: Video

    override val feedElement: FeedElement
        get() = video

    override val feedElementId: String
        get() = video.id

    /**
     * A null product list becomes an empty list, and a null caption below becomes an empty title.
     */
    override val products: List<Product>
        get() = video.products ?: emptyList()

    override val videoTitle: String
        get() = video.caption ?: ""

    /**
     * Lazy, so the list is built only after onCreate has set embedInstanceId and video.
     * loadModules and unloadModules receive this same list instance, so every module loaded is
     * also unloaded.
     */
    private val featureModules: List<Module> by lazy {
        listOf(
            videoPlayerFeatureModule(embedInstanceId),
            scopedQuestionFeatureModule(embedInstanceId, feedElementId),
            scopedVideoQuestionFeatureModule(embedInstanceId, video),
            scopedPollFeatureModule(embedInstanceId, feedElementId),
            scopedVideoPollFeatureModule(embedInstanceId, video),
            scopedCloseFeatureModule(embedInstanceId, feedElementId),
        )
    }

    /**
     * Built on first access, keyed by the video's elementId and tied to videoPlayerView. That view
     * comes from the binding, so the first access must happen while the view exists.
     */
    override val player: Player by lazy {
        playerOrchestrator.getNewRegularPlayer(
            video.elementId,
            videoPlayerView,
        )
    }

    private var _binding: FwVideoPlayerVideoPlayerFragmentBinding? = null
    /**
     * Throws NullPointerException outside the onCreateView to onDestroyView window, and every view
     * getter below goes through it.
     */
    internal val binding get() = _binding!!

    private lateinit var viewModel: VideoPlayerViewModel

    override val container: ConstraintLayout get() = binding.container
    override val productButton: ProductButton get() = binding.productButton
    override val shoppingOverlay: ShoppingOverlay get() = binding.shoppingOverlay
    override val videoPlayerView: VideoPlayerView get() = binding.videoPlayerView
    override val playPauseController: PlayPauseController get() = binding.btnPlayPause
    override val muteToggle: MuteToggleView get() = binding.titleBar.muteToggle
    override val titleView: TitleView get() = binding.titleBar.title
    override val closeView: CloseView get() = binding.titleBar.close
    override val btnMore: View get() = binding.titleBar.more
    override val previousNextVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() = binding.previousNextVideoLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _embedInstanceId =
            arguments?.getString(EMBED_INSTANCE_ID_ARG)
                ?: throw IllegalArgumentException("Cannot proceed without embedInstanceId!")

        // From API 33 (TIRAMISU) the typed getSerializable is used; older releases use the
        // deprecated call with a safe cast.
        val serializable: Serializable? = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(FEED_ELEMENT_OBJ_ARG, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable(FEED_ELEMENT_OBJ_ARG) as? Serializable
            }
        }
        // A missing value throws IllegalArgumentException, and a value that is not a Video fails
        // the cast with ClassCastException.
        video = (serializable ?: throw IllegalArgumentException("Cannot proceed without video!")) as Video

        // Runs after both lateinit fields are set, because the lazy module list reads them.
        loadModules(featureModules)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = FwVideoPlayerVideoPlayerFragmentBinding.inflate(
        inflater, container, false
    ).also { _binding = it }.root

    override fun onDestroy() {
        // Unloads the same module list that onCreate loaded, before the base class tears down.
        unloadModules(featureModules)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The player is stopped and released before _binding is cleared, because videoPlayerView
        // is read through the binding.
        videoPlayerView.stop()
        videoPlayerView.release()
        view?.findViewById<QuestionView>(R.id.questionView)?.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model factory is looked up in the DI graph, scoped to this embed instance
        val key = Key(VideoPlayerViewModel::class.java, "", embedInstanceId)
        // The factory is built with the video as its only DI parameter. If the key has no factory
        // or the factory is the wrong type, the cast yields null and the !! below throws.
        val factory = (getMainFactories()[key] as? TypeFactory<*>)
            ?.build(ParametersHolder(listOf(DiParameter(video)))) as ViewModelProvider.Factory?
        viewModel = ViewModelProvider(this, factory!!)
            .get(key.getViewModelKey(), VideoPlayerViewModel::class.java)

        // The CTA button gets the video duration converted from seconds to milliseconds.
        binding.ctaButton.onViewCreated(
            embedInstanceId,
            video.duration.secondsToMillis()
        )

        // Hidden while inside a collapsed story block; onStoryBlockModeChanged changes it later.
        binding.ctaButton.isVisible = !storyBlockObservable.isInCollapsedStoryBlock()

        // The collector is launched before PrepareAction is dispatched at the end of this method.
        subscribeToActions()

        // The video's poll and question show in the views the layout holds for them.
        view.findViewById<PollView>(R.id.pollView).init(embedInstanceId, feedElementId)
        view.findViewById<QuestionView>(R.id.questionView).init(embedInstanceId, feedElementId)

        // The playable comes from the view model's feed element, which the factory built from the
        // same video.
        val playable = viewModel.feedElement.toPlayable()
        viewModel.dispatch(PrepareAction(playable))
    }

    private fun subscribeToActions() {
        // Collection is tied to the view lifecycle, so it stops at onDestroyView and no action
        // reaches a released player or a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is PrepareAction -> {
                        videoPlayerView.prepare(action.playable, action.playWhenReady)
                    }
                    PlayAction -> {
                        // A play request is dropped while the shopping overlay is open.
                        if (!isShoppingOpen) {
                            videoPlayerView.play()
                        }
                    }
                    PauseAction -> {
                        videoPlayerView.pause()
                    }
                    ResumeAction -> {
                        videoPlayerView.resume()
                    }
                    is RestartAction -> {
                        // This only rewinds to 0. Pausing on hide comes from the separate
                        // PauseAction that onVisibilityChanged sends first.
                        videoPlayerView.seekTo(0)
                    }
                    is VisibilityChangedAction -> {
                        binding.ctaButton.onPlayerVisibilityChanged(action.isVisible)
                    }
                }
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Acts only when visibility actually changes, so repeated calls with the same value
        // dispatch nothing. Hiding sends PauseAction, then RestartAction, then
        // VisibilityChangedAction(false). Showing sends PlayAction, then
        // VisibilityChangedAction(true).
        if (viewModel.visibleState.get() != isVisible) {
            viewModel.visibleState.set(isVisible)
            viewModel.dispatch(
                when (isVisible) {
                    true -> PlayAction
                    else -> {
                        // Dispatched while the when expression is being evaluated, so it goes out
                        // before the RestartAction this branch returns.
                        viewModel.dispatch(PauseAction)
                        RestartAction()
                    }
                }
            )
            viewModel.dispatch(VisibilityChangedAction(isVisible))
        }
    }

    override fun onResume() {
        super.onResume()

        // Playback resumes only if this element is the one the shared view model marks visible and
        // shopping is not open. For example, a fragment kept alive offscreen in the pager stays
        // paused after onResume.
        val isFeedElementVisible = feedElementId == playerSharedViewModel.visibleElementId.value

        if (isFeedElementVisible && !isShoppingOpen) {
            viewModel.dispatch(ResumeAction)
        }
    }

    override fun onStoryBlockModeChanged(isFullscreen: Boolean) {
        super.onStoryBlockModeChanged(isFullscreen)

        // The CTA button is shown only in fullscreen mode, which overrides the collapsed-block
        // check made in onViewCreated.
        binding.ctaButton.isVisible = isFullscreen
    }
}
