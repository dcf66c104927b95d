/*
 * A RecyclerView adapter that shows feed items from a ListAdapter's current list, plus an optional
 * trailing loading row. Each bind styles the thumbnail, title, play icon and badges from
 * ViewOptions. It shows a PiP cover on pipPosition, and for an item marked isAutoplaying it shows
 * the player view and starts inline playback through AutoplayPlayerManager. Subclasses supply only
 * the item view holder. Item clicks and accessibility focus are reported by adapter position to
 * listeners set by the host.
 */
package com.zendevia.videofeed.internal.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.RoundedCorner
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.adbadge.AdBadgeView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.uikit.FireworkImageView
import com.zendevia.uikit.isAd
import com.zendevia.uikit.widget.FwProgressBar
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.videofeed.internal.FeedItem
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions

/**
 * The items of a feed: thumbnail, title, play icon and badges as the view options say, and a
 * loading row after the last item while [isLoadingVisible]. Each layout has its own item layout,
 * given by the subclass.
 */
internal abstract class FeedAdapter(
    context: Context,
    private val embedInstanceId: String,
    private val imageLoader: ImageLoader,
    private val viewOptions: ViewOptions,
    private val autoplayPlayerManager: AutoplayPlayerManager,
) : ListAdapter<FeedItem, RecyclerView.ViewHolder>(FeedItemDiffCallback) {

    /**
     * The loading row is shown only after items; it is added or removed with the change.
     */
    var isLoadingVisible: Boolean = false
        set(value) {
            // Returning early on an unchanged value keeps the insert and remove notifications
            // balanced with getItemCount.
            if (field == value) return
            field = value
            // With no items, getItemCount never counts the loading row, so there is nothing to
            // insert or remove.
            if (currentList.isEmpty()) return
            // The row sits at index currentList.size. With 10 items, it is inserted or removed at
            // position 10, right after the last item.
            if (value) notifyItemInserted(currentList.size) else notifyItemRemoved(currentList.size)
        }

    /**
     * The position of the element that this embed's player plays in picture in picture, else NO_POSITION; that item
     * shows its PiP cover.
     */
    var pipPosition: Int = RecyclerView.NO_POSITION
        set(value) {
            if (field == value) return
            // Collects the old and new positions, minus NO_POSITION. For example, 3→5 rebinds 3
            // and 5, and NO_POSITION→4 rebinds only 4. Each rebind then shows or hides the cover
            // in onBindViewHolder.
            val changed = listOf(field, value).filter { it != RecyclerView.NO_POSITION }
            field = value
            changed.forEach { notifyItemChanged(it) }
        }

    /**
     * No-op defaults let clicks and focus events fire before a host sets its listeners.
     */
    private var onItemClickListener: (FeedItem, Int) -> Unit = { _, _ -> }
    private var onItemVisibleListener: (View, Int) -> Unit = { _, _ -> }

    /**
     * The views of one item, from the binding of the subclass's item layout.
     */
    class ItemViewHolder(
        root: View,
        val thumbnail: FireworkImageView,
        val title: TextView,
        val stackedTitle: TextView,
        val playButton: ImageView,
        val adBadge: AdBadgeView,
        val liveBadge: LiveBadgeView,
        val playerView: VideoPlayerView,
        val pipCover: View,
    ) : RecyclerView.ViewHolder(root)

    /**
     * Holds only the progress bar frame; onBindViewHolder skips it.
     */
    private class LoadingViewHolder(root: View) : RecyclerView.ViewHolder(root)

    protected abstract fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder

    fun setOnItemClickListener(listener: (FeedItem, Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Called when an item gets the accessibility focus, with its view and position.
     */
    fun setOnItemVisibleListener(listener: (View, Int) -> Unit) {
        onItemVisibleListener = listener
    }

    fun getFeedItem(position: Int): FeedItem = getItem(position)

    /**
     * Adds one slot for the loading row only when it is visible and there are items. For example,
     * 10 items give 11, and 0 items give 0.
     */
    override fun getItemCount(): Int =
        currentList.size + if (isLoadingVisible && currentList.isNotEmpty()) 1 else 0

    /**
     * Every position past the items is the loading row. With 10 items, position 10 is
     * VIEW_TYPE_LOADING.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < currentList.size) VIEW_TYPE_ITEM else VIEW_TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The loading row is a plain frame with a centred progress bar. It gets no click or
        // accessibility handling.
        if (viewType == VIEW_TYPE_LOADING) {
            val loadingView = FrameLayout(parent.context).apply {
                addView(FwProgressBar(parent.context), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER,
                ))
            }
            return LoadingViewHolder(loadingView)
        }
        val holder = createItemViewHolder(LayoutInflater.from(parent.context), parent)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than at bind time, so it follows later
            // moves of the item.
            val position = holder.bindingAdapterPosition
            // NO_POSITION means the holder is being removed or not yet laid out, so that click is
            // dropped.
            if (position != RecyclerView.NO_POSITION) onItemClickListener(getItem(position), position)
        }
        // The default delivery runs first, and then only the accessibility-focus event is passed
        // to onItemVisibleListener with the host view and its current position.
        holder.itemView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
                val position = holder.bindingAdapterPosition
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && position != RecyclerView.NO_POSITION) {
                    onItemVisibleListener(host, position)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (holder !is ItemViewHolder) return
        val feedItem = getItem(position)
        val element = feedItem.feedElement
        val layoutOption = viewOptions.layoutOption

        holder.thumbnail.setImageLoader(imageLoader)
        // An unset rounded-corner option falls back to the default. When rounding is on, the
        // radius falls back to the default as well.
        if (layoutOption.roundedCorner ?: LayoutOption.DEFAULT_SHOW_ROUNDED_CORNER) {
            holder.thumbnail.load(
                element.elementVideoPosterUrl,
                RoundedCorner(),
                layoutOption.roundedCornerRadius ?: LayoutOption.DEFAULT_ROUNDED_CORNER_RADIUS_VALUE,
            )
        } else {
            holder.thumbnail.load(element.elementVideoPosterUrl)
        }
        holder.itemView.contentDescription = element.elementCaption

        val showTitle = viewOptions.titleOption.showFeedTitle ?: TitleOption.DEFAULT_SHOW_FEED_TITLE
        // An unset position counts as the default. Only the regular or the stacked title view is
        // visible, and only when titles are shown.
        val isStacked = (layoutOption.feedTitlePosition ?: LayoutOption.DEFAULT_FEED_TITLE_POSITION) == FeedTitlePosition.STACKED
        holder.title.isVisible = showTitle && !isStacked
        holder.stackedTitle.isVisible = showTitle && isStacked
        (if (isStacked) holder.stackedTitle else holder.title).bindTitle(element.elementCaption)

        holder.playButton.isVisible = layoutOption.showPlayIcon ?: LayoutOption.DEFAULT_SHOW_PLAY_ICON
        // Width and height get the same value, so the play icon stays square. With no width set,
        // the item layout's size stays.
        layoutOption.playIconWidth?.let { width ->
            holder.playButton.layoutParams = holder.playButton.layoutParams.apply {
                this.width = width
                height = width
            }
        }

        val isAd = element.isAd()
        // The badge needs both an ad element and the thumbnail option. An unset option counts as
        // off.
        val showAdBadge = isAd && (viewOptions.adBadgeOption.adBadgeShowOnThumbnails ?: false)
        holder.adBadge.isVisible = showAdBadge
        if (showAdBadge) holder.adBadge.init(embedInstanceId)
        // Only a Livestream gets a badge: ACTIVE gives Live, REPLAY gives Replay, and any other
        // status or element gives None, which hides it.
        val badgeType = when {
            element !is Livestream -> LiveBadgeView.BadgeType.None
            element.status == LivestreamStatus.ACTIVE -> LiveBadgeView.BadgeType.Live
            element.status == LivestreamStatus.REPLAY -> LiveBadgeView.BadgeType.Replay
            else -> LiveBadgeView.BadgeType.None
        }
        holder.liveBadge.setBadgeType(badgeType)
        holder.liveBadge.isVisible = badgeType != LiveBadgeView.BadgeType.None
        // Compared on every bind, so a rebind triggered by the pipPosition setter updates the
        // cover.
        holder.pipCover.isVisible = position == pipPosition

        // areContentsTheSame compares whole FeedItems, so a change of isAutoplaying rebinds the
        // item. That rebind shows or hides the player here.
        holder.playerView.isVisible = feedItem.isAutoplaying
        // play releases the orchestrator's current player before creating one for this element, so
        // this bind takes over inline playback.
        if (feedItem.isAutoplaying) {
            autoplayPlayerManager.play(element, holder.playerView)
        }
    }

    private fun TextView.bindTitle(caption: String) {
        val titleOption = viewOptions.titleOption
        text = caption
        setTextColor(titleOption.feedTitleTextColor ?: TitleOption.DEFAULT_FEED_TEXT_COLOR)
        // A background colour wins. Without one, the background drawable is used, or else the
        // default drawable.
        titleOption.feedTitleBackgroundColor?.let { setBackgroundColor(it) }
            ?: run { background = titleOption.feedTitleBackgroundDrawable ?: TitleOption.DEFAULT_FEED_TEXT_BACKGROUND_DRAWABLE }
        // The size option is applied in pixels. Size and padding keep the item layout's values
        // when unset.
        titleOption.feedTitleTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        maxLines = titleOption.feedTitleTextNumberOfLines ?: TitleOption.DEFAULT_FEED_TEXT_NUMBER_OF_LINES
        titleOption.feedTitleTextPadding?.let { setPadding(it, it, it, it) }
        typeface = titleOption.feedTitleTextTypeface ?: TitleOption.DEFAULT_FEED_TITLE_TYPEFACE
    }

    private object FeedItemDiffCallback : DiffUtil.ItemCallback<FeedItem>() {
        /**
         * Items with the same elementId are treated as one item, so DiffUtil can detect moves and
         * updates rather than remove-and-insert.
         */
        override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean =
            oldItem.feedElement.elementId == newItem.feedElement.elementId

        /**
         * Data-class equality covers both the element and isAutoplaying.
         */
        override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean = oldItem == newItem
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
