/*
 * Supplies FeedAdapter with item holders built from the grid item layout. All binding and
 * behaviour come from FeedAdapter.
 */
package com.zendevia.videofeed.internal.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zendevia.imageloading.ImageLoader
import com.zendevia.videofeed.databinding.FwVideoFeedListItemGridBinding
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.viewoptions.ViewOptions

/**
 * Feed items in the grid item layout.
 */
internal class GridFeedAdapter(
    context: Context,
    embedInstanceId: String,
    imageLoader: ImageLoader,
    viewOptions: ViewOptions,
    autoplayPlayerManager: AutoplayPlayerManager,
) : FeedAdapter(context, embedInstanceId, imageLoader, viewOptions, autoplayPlayerManager) {

    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        // Inflated unattached, because RecyclerView adds the item view to the list itself.
        val binding = FwVideoFeedListItemGridBinding.inflate(inflater, parent, false)
        // Both title views come from two includes of one title layout, each exposing its own
        // title. The PiP cover is the root of its included layout.
        return ItemViewHolder(
            root = binding.getRoot(),
            thumbnail = binding.thumbnail,
            title = binding.includeTitle.title,
            stackedTitle = binding.includeStackedTitle.title,
            playButton = binding.playButton,
            adBadge = binding.adBadge,
            liveBadge = binding.liveBadge,
            playerView = binding.playerView,
            pipCover = binding.pipCover.getRoot(),
        )
    }
}
