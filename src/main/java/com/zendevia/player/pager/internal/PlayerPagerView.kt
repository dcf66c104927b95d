/*
 * Wires a vertical ViewPager2 to the feed repository and shared view model of one embed instance.
 * Page selections flow one way: they set the repository's current element and the shared visible
 * element, and they can trigger more feed loading. Feed updates flow the other way and replace the
 * adapter's list. Actions from the shared view model move the pager, lock or unlock swiping, or
 * close the activity. The collectors run in the host fragment's view lifecycle scope, so init must
 * be called after that view exists.
 */
package com.zendevia.player.pager.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.ads.player.ima.ImaVideoPlayerFragment
import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.di.functions.inject
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.pager.databinding.FwPlayerPagerWidgetVideoPagerBinding
import com.zendevia.player.pager.livestreamplayer.LivestreamFragment
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pages vertically through the feed elements of one embed instance: the element of the page in view
 * becomes the visible and current one, and the pager moves on the requests of the pages (next,
 * previous, end of a video, swipe lock, close).
 */
internal class PlayerPagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = FwPlayerPagerWidgetVideoPagerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Shows the feed of [embedInstanceId] in pages of [fragment], starting at [selectedIndex] once
     * the feed has elements; the page of the last loaded element loads the next page of the feed,
     * one load at a time.
     */
    fun init(embedInstanceId: String, selectedIndex: Int, fragment: Fragment) {
        val feedRepository = inject<FeedRepository>(scopeId = embedInstanceId)
        val playerSharedViewModel = inject<PlayerSharedViewModel>(scopeId = embedInstanceId)
        val adapter = PagesAdapter(embedInstanceId, fragment)
        // The collectors and load jobs launched here stop with the fragment's view lifecycle.
        val scope = fragment.viewLifecycleOwner.lifecycleScope
        // Captured by the callback below; once the job has finished or been cancelled, selecting
        // the last page can start a new load.
        var loadMoreJob: Job? = null

        binding.pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.pager.adapter = adapter
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Selections outside the current list are ignored.
                val feedElement = adapter.elements.getOrNull(position) ?: return
                feedRepository.setCurrentFeedElementIndex(feedElement)
                playerSharedViewModel.setVisibleElement(feedElement.elementId)
                // Example: with 10 elements, landing on position 9 starts a load, and landing on 9
                // again while that load runs starts nothing.
                if (position == adapter.elements.lastIndex && loadMoreJob?.isActive != true) {
                    loadMoreJob = scope.launch { feedRepository.getMoreFeedElements() }
                }
            }
        })

        scope.launch {
            feedRepository.feedElements.collect { elements ->
                val isFirstLoad = adapter.elements.isEmpty() && elements.isNotEmpty()
                adapter.setElements(elements)
                binding.progress.isVisible = elements.isEmpty()
                if (isFirstLoad) {
                    // Jumps without animation, and only on the first non-empty list; later lists
                    // keep the current page.
                    binding.pager.setCurrentItem(selectedIndex, false)
                    playerSharedViewModel.onEvent(UiEvent.VideoPagerLoaded)
                }
            }
        }
        scope.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    // ViewPager2 clamps the target index, so stepping past the last or first page
                    // stays in place.
                    Action.GotoNext, Action.VideoEnded -> binding.pager.currentItem += 1
                    Action.GotoPrevious -> binding.pager.currentItem -= 1
                    // Only swiping by the user is blocked; the actions above can still move the
                    // pager.
                    Action.LockSwipe -> binding.pager.isUserInputEnabled = false
                    Action.UnlockSwipe -> binding.pager.isUserInputEnabled = true
                    Action.Close -> {
                        // Reports the element on screen, if any, before the host activity
                        // finishes.
                        adapter.elements.getOrNull(binding.pager.currentItem)?.let {
                            playerSharedViewModel.onEvent(UiEvent.OnPlayerClosed(it))
                        }
                        fragment.activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * One page per feed element, in feed order; elements added to the feed are appended as pages.
     */
    private class PagesAdapter(
        private val embedInstanceId: String,
        fragment: Fragment,
    ) : FragmentStateAdapter(fragment) {

        /**
         * Holds the latest list passed to setElements, and is read by the page callback and the
         * close action above.
         */
        var elements: List<FeedElement> = emptyList()
            private set

        fun setElements(elements: List<FeedElement>) {
            this.elements = elements
            // Rebinds every page, since the new list is not compared with the old one.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = elements.size

        /**
         * Chooses the page fragment by element type; any other type gets an empty fragment.
         */
        override fun createFragment(position: Int): Fragment =
            when (val element = elements[position]) {
                is Video -> VideoPlayerFragment.newInstance(embedInstanceId, element)
                is BetweenVideoAd -> FwaiVideoPlayerFragment.newInstance(embedInstanceId, element)
                is BeforeVideoAd -> ImaVideoPlayerFragment.newInstance(embedInstanceId, element)
                is Livestream -> LivestreamFragment.newInstance(embedInstanceId, element)
                else -> Fragment()
            }
    }
}
