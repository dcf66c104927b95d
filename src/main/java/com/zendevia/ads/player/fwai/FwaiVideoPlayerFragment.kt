/*
 * Plays a single between-video ad inside an embedded player. The fragment's arguments carry an
 * embed instance id and the serialized ad; onCreate reads both and loads DI modules scoped to that
 * id, and onDestroy unloads them. onViewCreated builds the view model from a factory found in the
 * DI graph, starts collecting its action flow, then sends a prepare action. The resume and
 * visibility callbacks only send actions, and the collector turns each action into a call on the
 * video player view or the CTA button. The overridden getters give the base class views from the
 * binding, so they work only between onCreateView and onDestroyView.
 */
package com.zendevia.ads.player.fwai

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.ads.player.databinding.FwAdsPlayerFwaiFragmentBinding
import com.zendevia.ads.player.fwai.internal.FwaiViewModel
import com.zendevia.ads.player.fwai.internal.PauseAction
import com.zendevia.ads.player.fwai.internal.PlayAction
import com.zendevia.ads.player.fwai.internal.PlayerAction
import com.zendevia.ads.player.fwai.internal.PlayerVisibilityAction
import com.zendevia.ads.player.fwai.internal.PrepareVideoAction
import com.zendevia.ads.player.fwai.internal.ResumeAction
import com.zendevia.ads.player.fwai.internal.SeekToStartAction
import com.zendevia.ads.player.scopedAdsPlayerFeatureModule
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.secondsToMillis
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.unloadModules
import com.zendevia.di.getMainFactories
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.BasePlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.close.scopedCloseFeatureModule
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.player.Player
import com.zendevia.uikit.toPlayable
import java.io.Serializable
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
internal class FwaiVideoPlayerFragment : BasePlayerFragment() {
    /**
     * Non-null only while the view exists: set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FwAdsPlayerFwaiFragmentBinding? = null
    private lateinit var viewModel: FwaiViewModel
    private lateinit var modules: List<Module>
    private lateinit var _embedInstanceId: String
    private lateinit var video: BetweenVideoAd

    /**
     * Throws if read before onCreateView or after onDestroyView, and every view getter below goes
     * through it.
     */
    private val binding get() = _binding!!

    /**
     * Built lazily on first access, so it needs video (set in onCreate) and the current
     * videoPlayerView (which needs the binding).
     */
    override val player: Player by lazy {
        playerOrchestrator.getNewAdsSupportedPlayer(
            video.elementId,
            {},
            videoPlayerView
        )
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when this ad's id matches the element the shared view model reports as
        // visible, so an off-screen ad is not resumed.
        val isVisible = video.id == playerSharedViewModel.visibleElementId.value
        if (isVisible) {
            viewModel.sendAction(ResumeAction)
        }
    }

    @Suppress("TooGenericExceptionThrown")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id fails at once, and it must be set before the modules below read
        // embedInstanceId.
        _embedInstanceId = arguments?.getString(EMBED_INSTANCE_ID_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without embedInstanceId!")
        val arguments = arguments
        val serializable = if (arguments != null) {
            // API 33 and later use the typed getSerializable, and older versions use the
            // deprecated untyped call with a safe cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getSerializable(FEED_ELEMENT_OBJ_ARG, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getSerializable(FEED_ELEMENT_OBJ_ARG) as? Serializable
            }
        } else {
            null
        }
        // A null value throws IllegalArgumentException, but a non-null value of another type
        // throws ClassCastException from the unchecked cast.
        video = (serializable ?: throw IllegalArgumentException("Cannot proceed without video!")) as BetweenVideoAd

        // feedElement returns video, so video must already be assigned here.
        modules = listOf(
            scopedAdsPlayerFeatureModule(embedInstanceId),
            scopedCloseFeatureModule(
                embedInstanceId,
                feedElement.elementId
            )
        )
        loadModules(modules)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FwAdsPlayerFwaiFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model factory is looked up in the DI graph, scoped to this embed instance
        val parameters = ParametersHolder(listOf(DiParameter(video)))
        // The key combines the view model class, an empty name and this embed instance id,
        // matching the scope of the loaded modules.
        val key = Key(FwaiViewModel::class.java, "", embedInstanceId)
        val factory = getMainFactories()[key]
        // The factory gets video as its DI parameter, and a missing factory fails with a
        // NullPointerException at the !! below.
        val viewModelFactory = factory?.build(parameters) as ViewModelProvider.Factory?
        viewModel = ViewModelProvider(this, viewModelFactory!!)
            .get(getViewModelKey(key), FwaiViewModel::class.java)

        binding.adBadge.init(embedInstanceId)
        // The CTA button receives the ad duration converted from seconds to milliseconds.
        binding.ctaButton.onViewCreated(
            embedInstanceId,
            video.duration.secondsToMillis()
        )
        // Starts hidden in a collapsed story block, and onStoryBlockModeChanged keeps this in sync
        // later.
        binding.ctaButton.visibility =
            if (storyBlockObservable.isInCollapsedStoryBlock()) View.GONE else View.VISIBLE

        // Collection is launched before the first action is sent, so the prepare action is sent
        // only once the subscription has started.
        subscribeToActions()
        viewModel.sendAction(PrepareVideoAction(viewModel.feedElement.toPlayable()))
    }

    override fun onStoryBlockModeChanged(isFullscreen: Boolean) {
        binding.ctaButton.visibility = if (isFullscreen) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Pairs with loadModules in onCreate, so the modules live as long as the fragment, not its
        // view.
        unloadModules(modules)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The player view is stopped and released before the binding is cleared, because
        // videoPlayerView is read through the binding.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
        super.onDestroyView()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Repeated notifications with an unchanged visibility are ignored
        if (viewModel.visible.get() == isVisible) return
        viewModel.visible.set(isVisible)

        // Becoming visible sends PlayAction, while hiding sends PauseAction then
        // SeekToStartAction, so the ad restarts from 0 when shown again; the stored flag is then
        // forwarded to the CTA.
        val action: PlayerAction = if (isVisible) PlayAction else SeekToStartAction()
        if (!isVisible) viewModel.sendAction(PauseAction)
        viewModel.sendAction(action)
        viewModel.sendAction(PlayerVisibilityAction(viewModel.visible.get()))
    }

    private fun subscribeToActions() {
        // Collection is bound to the view lifecycle and is cancelled when the view is destroyed,
        // so handlers do not run after the binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is PrepareVideoAction -> videoPlayerView.prepare(
                        action.playable,
                        action.playWhenReady
                    )

                    // Object actions match by equality, and SeekToStartAction, PrepareVideoAction
                    // and PlayerVisibilityAction match by type.
                    PlayAction -> videoPlayerView.play()
                    PauseAction -> videoPlayerView.pause()
                    ResumeAction -> videoPlayerView.resume()
                    is SeekToStartAction -> videoPlayerView.seekTo(0L)
                    is PlayerVisibilityAction -> binding.ctaButton.onPlayerVisibilityChanged(action.isVisible)
                }
            }
        }
    }

    override val container: ConstraintLayout get() {
        return binding.container
    }

    /**
     * This player exposes no play/pause controller to the base class.
     */
    override val playPauseController: PlayPauseController? get() {
        return null
    }

    override val titleView: TitleView get() {
        return binding.titleBar.title
    }

    override val btnMore: MoreView get() {
        return binding.titleBar.more
    }

    override val closeView: CloseView get() {
        return binding.titleBar.close
    }

    override val muteToggle: MuteToggleView get() {
        return binding.titleBar.muteToggle
    }

    override val videoTitle: String get() {
        // Falls back to an empty title when the ad has no caption.
        return video.caption ?: ""
    }

    override val videoPlayerView: VideoPlayerView get() {
        return binding.videoPlayerView
    }

    /**
     * Valid only after onCreate has set the backing field.
     */
    override val embedInstanceId get() = _embedInstanceId

    override val feedElement: FeedElement get() = video

    override val previousNextVideoBinding: FwPlayerCommonNextPreviousVideoBinding get() {
        return binding.previousNextVideoLayout
    }

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "EMBED_INSTANCE_ID_ARG"
        private const val FEED_ELEMENT_OBJ_ARG = "feed_element_obj_arg"

        /**
         * The keys written here are the ones onCreate reads, and the ad is stored as a
         * Serializable.
         */
        fun newInstance(
            embedInstanceId: String,
            video: BetweenVideoAd
        ): FwaiVideoPlayerFragment {
            return FwaiVideoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                    putSerializable(FEED_ELEMENT_OBJ_ARG, video)
                }
            }
        }
    }
}
