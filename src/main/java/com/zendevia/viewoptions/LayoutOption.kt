package com.zendevia.viewoptions

import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition

/**
 * [LayoutOption] represents options for the layout appearance.
 * @param columnCount the column count to show in the Feed. Only applicable with Grid layout style.
 * @param feedLayout layout style of the Feed
 * @param backgroundColor background color of the Feed
 * @param itemSpacing item spacing of the Feed
 * @param roundedCorner rounded corner option. True to show rounded corner, otherwise false.
 * @param roundedCornerRadius rounded corner radius value.
 * @param showPlayIcon play icon option. True to show play icon, otherwise false.
 * @param playIconWidth play icon width option.
 * @param feedTitlePosition feed title position option.
 */
class LayoutOption private constructor(

    val columnCount: Int? = null,
    val feedLayout: FeedLayout? = null,
    val backgroundColor: Int? = null,
    val itemSpacing: Int? = null,
    val roundedCorner: Boolean? = null,
    val roundedCornerRadius: Int? = null,
    val showPlayIcon: Boolean? = null,
    val playIconWidth: Int? = null,
    val feedTitlePosition: FeedTitlePosition? = null
) {
    /**
     * Nothing in this class applies these defaults; build() keeps unset fields null so a reader
     * can tell unset from an explicit value.
     */
    companion object {
        /**
         * Matches the columnCount rule of being used only with Grid layout.
         */
        const val DEFAULT_COLUMN_COUNT = 2
        val DEFAULT_FEED_LAYOUT: FeedLayout = FeedLayout.HORIZONTAL
        val DEFAULT_FEED_TITLE_POSITION: FeedTitlePosition = FeedTitlePosition.NESTED
        const val DEFAULT_SHOW_PLAY_ICON = true
        const val DEFAULT_PLAY_ICON_WIDTH = 24
        /**
         * Used only when rounded corners are shown, and DEFAULT_SHOW_ROUNDED_CORNER is false.
         */
        const val DEFAULT_ROUNDED_CORNER_RADIUS_VALUE = 5
        const val DEFAULT_SHOW_ROUNDED_CORNER = false
    }

    /**
     * Builder class for [LayoutOption], and parameters are configurable through the [Builder] class.
     */
    class Builder {

        /**
         * Every field starts null, meaning unset, and stays null until its setter is called.
         */
        private var columnCount: Int? = null
        private var feedLayout: FeedLayout? = null
        private var feedTitlePosition: FeedTitlePosition? = null
        private var backgroundColor: Int? = null
        private var itemSpacing: Int? = null
        private var roundedCorner: Boolean? = null
        private var roundedCornerRadius: Int? = null
        private var showPlayIcon: Boolean? = null
        private var playIconWidth: Int? = null

        /**
         * @param columnCount the column count to show in the Feed. Only applicable with Grid layout style.
         */
        fun columnCount(columnCount: Int?) = apply {
            // No range check is done, so zero or negative counts pass through to build()
            // unchanged.
            this.columnCount = columnCount
        }

        /**
         * @param feedLayout layout style of the Feed
         */
        fun feedLayout(feedLayout: FeedLayout?) = apply {
            this.feedLayout = feedLayout
        }

        /**
         * @param backgroundColor background color of the Feed
         */
        fun backgroundColor(backgroundColor: Int?) = apply {
            // Holds a packed color Int, not a resource id; null and an explicit value are kept
            // distinct.
            this.backgroundColor = backgroundColor
        }

        /**
         * @param itemSpacing item spacing of the Feed
         */
        fun itemSpacing(itemSpacing: Int?) = apply {
            this.itemSpacing = itemSpacing
        }

        /**
         * @param roundedCorner rounded corner option. True to show rounded corner, otherwise false.
         */
        fun roundedCorner(roundedCorner: Boolean?) = apply {
            // Setting a radius without enabling this leaves the flag null, so the two are stored
            // independently.
            this.roundedCorner = roundedCorner
        }

        /**
         * @param roundedCornerRadius rounded corner radius value.
         */
        fun roundedCornerRadius(roundedCornerRadius: Int?) = apply {
            this.roundedCornerRadius = roundedCornerRadius
        }

        /**
         * @param showPlayIcon play icon option. True to show play icon, otherwise false.
         */
        fun showPlayIcon(showPlayIcon: Boolean?) = apply {
            this.showPlayIcon = showPlayIcon
        }

        /**
         * @param playIconWidth play icon width option.
         */
        fun playIconWidth(playIconWidth: Int?) = apply {
            this.playIconWidth = playIconWidth
        }

        /**
         * @param feedTitlePosition feed title position option. Defines on which place will title show.
         */
        fun feedTitlePosition(feedTitlePosition: FeedTitlePosition?) = apply {
            this.feedTitlePosition = feedTitlePosition
        }

        /**
         * Create layout option from provided parameters.
         * @return [LayoutOption] instance.
         */
        fun build(): LayoutOption {
            // Builder state is copied as it stands; calling build() again after more setters
            // yields a new, separate instance.
            return LayoutOption(
                columnCount = columnCount,
                feedLayout = feedLayout,
                backgroundColor = backgroundColor,
                itemSpacing = itemSpacing,
                roundedCorner = roundedCorner,
                roundedCornerRadius = roundedCornerRadius,
                showPlayIcon = showPlayIcon,
                playIconWidth = playIconWidth,
                feedTitlePosition = feedTitlePosition
            )
        }
    }
}
