/*
 * Controls the previous and next views around one feed element's player, along with the player's
 * repeat mode. Every view forwards taps to the supplied listener. checkArrowsAndPlayerBehavior
 * compares this element's id with the first and last ids in the given state. It then shows
 * imgPrevVideo and imgNextVideo only under TalkBack and the arrow views only for a story block
 * without TalkBack, hiding each one at the matching end of the feed. The state is remembered so
 * that setTalkbackMode can rerun the same check later.
 */
package com.zendevia.player.common.layoutManager

import android.view.View
import com.zendevia.di.functions.lazyInject
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.TalkbackSupport

class PreviousNextVideoLayoutManager(
    private val embedInstanceId: String,
    private val feedElementId: String,
    private val videoPlayerView: VideoPlayerView?,
    private val repeatMode: () -> RepeatMode,
    private val isTalkbackEnabled: () -> Boolean,
    previousNextVideoLayoutBinding: FwPlayerCommonNextPreviousVideoBinding,
    onPreviousNextVideoClickListener: OnPreviousNextVideoClickListener
) : TalkbackSupport {

    /**
     * Callbacks fired by both the image and the arrow on each side.
     */
    interface OnPreviousNextVideoClickListener {
        fun onPreviousVideoClicked()
        fun onNextVideoClicked()
    }

    // resolved from the main DI graph within the scope of this embed instance
    private val storyBlockObservable: StoryBlockObservable by lazyInject(scopeId = embedInstanceId)

    private val imgPrevVideo: View = previousNextVideoLayoutBinding.imgPrevVideo
    private val imgNextVideo: View = previousNextVideoLayoutBinding.imgNextVideo
    private val imgArrowPrevVideo: View = previousNextVideoLayoutBinding.imgArrowPrevVideo
    private val imgArrowNextVideo: View = previousNextVideoLayoutBinding.imgArrowNextVideo

    /**
     * Null until the first checkArrowsAndPlayerBehavior call, so setTalkbackMode does nothing
     * before then.
     */
    private var currentFeedElementState: PlayerSharedViewModel.FeedElementState? = null

    init {
        imgPrevVideo.setOnClickListener { onPreviousNextVideoClickListener.onPreviousVideoClicked() }
        imgArrowPrevVideo.setOnClickListener { onPreviousNextVideoClickListener.onPreviousVideoClicked() }
        imgNextVideo.setOnClickListener { onPreviousNextVideoClickListener.onNextVideoClicked() }
        imgArrowNextVideo.setOnClickListener { onPreviousNextVideoClickListener.onNextVideoClicked() }
    }

    /**
     * Outside TalkBack, e.g. a story block whose element is first: next arrow visible, previous
     * arrow gone; a single-element feed, where the element is both first and last, hides both.
     */
    private fun checkStoryBlockArrows(
        isFirstFeedElement: Boolean,
        isLastFeedElement: Boolean,
        isTalkbackEnabled: Boolean,
        isStoryBlock: Boolean
    ) {
        if (isTalkbackEnabled) {
            //arrows are hidden while TalkBack is enabled
            imgArrowNextVideo.visibility = View.GONE
            imgArrowPrevVideo.visibility = View.GONE
            return
        }

        imgArrowNextVideo.visibility =
            if (isStoryBlock && !isLastFeedElement) View.VISIBLE else View.GONE
        imgArrowPrevVideo.visibility =
            if (isStoryBlock && !isFirstFeedElement) View.VISIBLE else View.GONE
    }

    private fun checkTalkbackArrowsAndPlayerBehavior(
        isFirstFeedElement: Boolean,
        isLastFeedElement: Boolean,
        isTalkbackEnabled: Boolean
    ) {
        // These views are the TalkBack counterpart of the arrows: they appear only while TalkBack
        // is on and never at the feed's matching end.
        imgNextVideo.visibility =
            if (isTalkbackEnabled && !isLastFeedElement) View.VISIBLE else View.GONE
        imgPrevVideo.visibility =
            if (isTalkbackEnabled && !isFirstFeedElement) View.VISIBLE else View.GONE
        // Without a player only visibility changes; the repeat mode is left alone.
        videoPlayerView ?: return

        // TalkBack forces single-item repeat; otherwise the supplier is consulted on each call, so
        // changes to it take effect on the next check.
        val currentRepeatMode = if (isTalkbackEnabled) RepeatMode.ONE else repeatMode()
        videoPlayerView.setRepeatMode(currentRepeatMode)
    }

    internal fun checkArrowsAndPlayerBehavior(feedElementState: PlayerSharedViewModel.FeedElementState) {
        this.currentFeedElementState = feedElementState
        val isFirstFeedElement = feedElementState.firstFeedElementId == feedElementId
        val isLastFeedElement = feedElementState.lastFeedElementId == feedElementId
        val isTalkbackEnabled = isTalkbackEnabled.invoke()
        val isStoryBlock = storyBlockObservable.isStoryBlock
        checkTalkbackArrowsAndPlayerBehavior(isFirstFeedElement, isLastFeedElement, isTalkbackEnabled)
        checkStoryBlockArrows(isFirstFeedElement, isLastFeedElement, isTalkbackEnabled, isStoryBlock)
    }

    /**
     * The isEnabled argument is not read; visibility follows the isTalkbackEnabled supplier, which
     * must already report the new state.
     */
    override fun setTalkbackMode(isEnabled: Boolean) {
        currentFeedElementState?.let { checkArrowsAndPlayerBehavior(it) }
    }
}
