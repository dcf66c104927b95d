/*
 * Builds the trailer page on BasePlayerFragment. The overridden properties hand the base class its
 * views from the binding and the livestream read from the arguments. onViewCreated prepares the
 * trailer without starting it and with no start position. onVisibilityChanged then plays it when
 * shown, and pauses and rewinds it when hidden.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.BasePlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLivestreamTrailerBinding
import com.zendevia.player.player.Player
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.getSerializableCompat

/**
 * The page of a livestream that has not started, or ended without a replay: it plays the livestream's trailer while
 * the livestream is the visible element.
 */
internal class TrailerFragment : BasePlayerFragment() {

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val LIVESTREAM_ARG = "livestream_arg"

        fun newInstance(embedInstanceId: String, livestream: Livestream): TrailerFragment = TrailerFragment().apply {
            arguments = Bundle().apply {
                putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                putSerializable(LIVESTREAM_ARG, livestream)
            }
        }
    }

    private lateinit var livestream: Livestream
    private var _binding: FwLivestreamPlayerFragmentLivestreamTrailerBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Read from the arguments on every access, and throws when they are missing.
     */
    override val embedInstanceId: String get() = requireNotNull(requireArguments().getString(EMBED_INSTANCE_ID_ARG))
    override val feedElement: FeedElement get() = livestream
    override val videoTitle: String get() = livestream.elementCaption
    /**
     * Lazy, so it is created on first use after the view exists, because videoPlayerView reads the
     * binding.
     */
    override val player: Player by lazy { playerOrchestrator.getNewRegularPlayer(livestream.id, videoPlayerView) }

    /**
     * These getters read the binding, so they are valid only between onCreateView and
     * onDestroyView.
     */
    override val btnMore: View get() = binding.titleBar.more
    override val videoPlayerView: VideoPlayerView get() = binding.videoPlayerView
    override val titleView: TitleView get() = binding.titleBar.title
    override val container: ConstraintLayout get() = binding.container
    override val muteToggle: MuteToggleView get() = binding.titleBar.muteToggle
    override val closeView: CloseView get() = binding.titleBar.close
    override val previousNextVideoBinding: FwPlayerCommonNextPreviousVideoBinding get() = binding.previousNextVideoLayout
    override val playPauseController: PlayPauseController get() = binding.btnPlayPause

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the livestream argument is missing.
        livestream = requireNotNull(requireArguments().getSerializableCompat<Livestream>(LIVESTREAM_ARG))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwLivestreamPlayerFragmentLivestreamTrailerBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The trailer, not the livestream itself, is what this page plays.
        videoPlayerView.prepare(livestream.trailer.toPlayable(), false)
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
        if (isVisible) {
            videoPlayerView.play()
        } else {
            videoPlayerView.pause()
            // Rewinding on hide means each return to this page plays the trailer from its start,
            // while the replay page keeps its position.
            videoPlayerView.seekTo(0)
        }
    }
}
