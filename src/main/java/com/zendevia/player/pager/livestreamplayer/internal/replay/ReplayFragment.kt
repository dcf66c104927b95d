/*
 * Builds the replay page on BaseShoppableVideoPlayerFragment. The overridden properties give the
 * base class its views from the binding and its data from the livestream read in onCreate.
 * onViewCreated sets the replay badge, hides the viewer count and wires the shopping bag, pinned
 * message, highlighted products and seek bar. It then prepares the replay without starting it.
 * Playing and pausing follow onVisibilityChanged.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.product.Product
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayBinding
import com.zendevia.player.player.Player
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.getSerializableCompat

/**
 * The page of a livestream that ended with a replay: it plays the replay from where it skips to, with a seek bar, the
 * pinned message, the highlighted product and the livestream's products, while the livestream is the visible element.
 */
internal class ReplayFragment : BaseShoppableVideoPlayerFragment() {

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val LIVESTREAM_ARG = "livestream_arg"

        fun newInstance(embedInstanceId: String, livestream: Livestream): ReplayFragment = ReplayFragment().apply {
            arguments = Bundle().apply {
                putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                putSerializable(LIVESTREAM_ARG, livestream)
            }
        }
    }

    private lateinit var livestream: Livestream
    private var _binding: FwLivestreamPlayerFragmentReplayBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Read from the arguments on every access, and throws when they are missing.
     */
    override val embedInstanceId: String get() = requireNotNull(requireArguments().getString(EMBED_INSTANCE_ID_ARG))
    override val feedElement: FeedElement get() = livestream
    override val feedElementId: String get() = livestream.id
    override val products: List<Product> get() = livestream.products
    override val videoTitle: String get() = livestream.elementCaption
    /**
     * Lazy, so it is created on first use, after the view exists, because videoPlayerView reads
     * the binding; each fragment instance gets one player.
     */
    override val player: Player by lazy { playerOrchestrator.getNewRegularPlayer(livestream.id, videoPlayerView) }

    /**
     * These getters read the binding, so they are valid only while the view exists.
     */
    override val btnMore: View get() = binding.titleBar.more
    override val videoPlayerView: VideoPlayerView get() = binding.videoPlayerView
    override val titleView: TitleView get() = binding.titleBar.title
    override val container: ConstraintLayout get() = binding.container
    override val muteToggle: MuteToggleView get() = binding.titleBar.muteToggle
    override val closeView: CloseView get() = binding.titleBar.close
    override val previousNextVideoBinding: FwPlayerCommonNextPreviousVideoBinding get() = binding.previousNextVideoLayout
    override val playPauseController: PlayPauseController get() = binding.btnPlayPause
    override val shoppingOverlay: ShoppingOverlay get() = binding.shoppingOverlay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        livestream = requireNotNull(requireArguments().getSerializableCompat<Livestream>(LIVESTREAM_ARG))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwLivestreamPlayerFragmentReplayBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.liveBadge.setBadgeType(LiveBadgeView.BadgeType.Replay)
        // The replay page has no viewer count source, so the count stays hidden.
        binding.titleBar.viewerCount.isVisible = false
        // Hidden when the livestream has no products; the click listener is still set.
        binding.btnShoppingBag.isVisible = products.isNotEmpty()
        binding.btnShoppingBag.setOnClickListener { shoppingOverlay.show() }
        binding.pinnedMessage.initialize(embedInstanceId, livestream.id)
        binding.highlightProducts.bind(embedInstanceId, livestream.id) { productId ->
            products.firstOrNull { it.internalId == productId }?.let(shoppingOverlay::showProductDetails)
        }
        // The player reports progress to the seek bar, and dragging the seek bar seeks the player
        // view.
        binding.replaySeekBar.initialize(viewLifecycleOwner)
        binding.replaySeekBar.setOnSeekBarListener { videoPlayerView.seekTo(it) }
        player.addProgressListener(binding.replaySeekBar)
        // The replay starts at replay.skipsTo; with no replay, null is passed.
        videoPlayerView.prepare(livestream.toPlayable(), false, livestream.replay?.skipsTo)
    }

    override fun onDestroyView() {
        // Stopped before it is released.
        videoPlayerView.stop()
        videoPlayerView.release()
        // After this, every view getter throws, including during super.onDestroyView.
        _binding = null
        super.onDestroyView()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Plays only when visible with the shopping overlay closed; in every other case it pauses.
        // Example: visible with shopping open gives a pause.
        if (isVisible && !isShoppingOpen) videoPlayerView.play() else videoPlayerView.pause()
    }
}
