/*
 * Reads the feed's layout attributes into a LayoutOption: layout kind, columns, background,
 * spacing, corners, play icon and title position. A fixed default is used for each attribute
 * missing from the array. Enum-like attributes are stored as integers and mapped through when
 * expressions whose index 0 is the unset value, so they default to DEFAULT_FEED_LAYOUT and
 * DEFAULT_FEED_TITLE_POSITION. Any other integer throws IllegalStateException, and dimension
 * attributes come back in pixels.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray
import android.graphics.Color

import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.LayoutOption

internal object LayoutOptionAttributesMapper {

    /**
     * These equal what index 0 maps to in getFeedLayout and getFeedTitlePosition, which is the
     * value used when the attribute is unset.
     */
    internal val DEFAULT_FEED_LAYOUT = FeedLayout.HORIZONTAL
    internal val DEFAULT_FEED_TITLE_POSITION = FeedTitlePosition.NESTED

    internal fun from(typeArray: TypedArray): LayoutOption = LayoutOption.Builder()
        .columnCount(typeArray.getColumnCount())
        .feedLayout(typeArray.getFeedLayout())
        .backgroundColor(typeArray.getBackgroundColor())
        .itemSpacing(typeArray.getItemSpacing())
        .roundedCorner(typeArray.getRoundedCorner())
        .roundedCornerRadius(typeArray.getRoundedCornerRadius())
        .showPlayIcon(typeArray.getShowPlayIcon())
        .playIconWidth(typeArray.getPlayIconWidth())
        .feedTitlePosition(typeArray.getFeedTitlePosition())
        .build()

    private const val DEFAULT_FEED_LAYOUT_INDEX = 0
    private const val DEFAULT_FEED_TITLE_POSITION_INDEX = 0
    private const val DEFAULT_COLUMN_COUNT = 2
    private const val DEFAULT_BACKGROUND_COLOR = Color.TRANSPARENT
    /**
     * getLayoutDimension returns its default exactly as given, so the spacing, corner radius and
     * play icon defaults below are used as pixel counts.
     */
    private const val DEFAULT_ITEM_SPACING = 4
    private const val DEFAULT_ROUNDED_CORNER_RADIUS_VALUE = 5
    private const val DEFAULT_SHOW_ROUNDED_CORNER = false
    private const val DEFAULT_SHOW_PLAY_ICON = true
    private const val DEFAULT_PLAY_ICON_WIDTH = 24

    private fun TypedArray.getFeedLayout(): FeedLayout = when (getInt(
        R.styleable.FwVideoFeedView_fw_feedLayout,
        DEFAULT_FEED_LAYOUT_INDEX,
    )) {
        0 -> FeedLayout.HORIZONTAL
        1 -> FeedLayout.VERTICAL
        2 -> FeedLayout.GRID
        else -> error("Illegal feed layout")
    }

    private fun TypedArray.getColumnCount(): Int =
        this.getInteger(R.styleable.FwVideoFeedView_fw_columns, DEFAULT_COLUMN_COUNT)

    /**
     * The background colour is read as a plain int; when the attribute is unset the background is
     * Color.TRANSPARENT.
     */
    private fun TypedArray.getBackgroundColor(): Int =
        this.getInt(R.styleable.FwVideoFeedView_fw_backColor, DEFAULT_BACKGROUND_COLOR)

    /**
     * getLayoutDimension converts a dimension to pixels and also accepts match_parent or
     * wrap_content, which it returns as their negative layout constants.
     */
    private fun TypedArray.getItemSpacing(): Int =
        this.getLayoutDimension(R.styleable.FwVideoFeedView_fw_itemSpacing, DEFAULT_ITEM_SPACING)

    /**
     * The rounded-corner flag and the radius are read independently, so a radius is always
     * supplied even when rounded corners are off.
     */
    private fun TypedArray.getRoundedCorner(): Boolean =
        this.getBoolean(R.styleable.FwVideoFeedView_fw_roundedCorner, DEFAULT_SHOW_ROUNDED_CORNER)

    private fun TypedArray.getRoundedCornerRadius(): Int =
        this.getLayoutDimension(
            R.styleable.FwVideoFeedView_fw_roundedCornerRadius,
            DEFAULT_ROUNDED_CORNER_RADIUS_VALUE,
        )

    private fun TypedArray.getShowPlayIcon(): Boolean =
        this.getBoolean(R.styleable.FwVideoFeedView_fw_showPlayIcon, DEFAULT_SHOW_PLAY_ICON)

    private fun TypedArray.getPlayIconWidth(): Int =
        this.getLayoutDimension(
            R.styleable.FwVideoFeedView_fw_playIconWidth,
            DEFAULT_PLAY_ICON_WIDTH
        )

    private fun TypedArray.getFeedTitlePosition(): FeedTitlePosition = when (getInt(
        R.styleable.FwVideoFeedView_fw_feedTitlePosition,
        DEFAULT_FEED_TITLE_POSITION_INDEX,
    )) {
        // Index 0, the unset value, gives NESTED, and 1 gives STACKED; a stored value of 2 or more
        // throws.
        0 -> FeedTitlePosition.NESTED
        1 -> FeedTitlePosition.STACKED
        else -> error("Illegal feed title position")
    }
}
