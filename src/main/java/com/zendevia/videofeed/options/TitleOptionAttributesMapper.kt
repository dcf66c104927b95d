/*
 * Builds the feed-title TitleOption from attributes for visibility, text and background colours,
 * text size, line count, padding and typeface. The size and padding defaults come from uikit
 * dimension resources, so they are resolved through the Context in density-dependent pixels; the
 * other defaults are constants. The imported R is the uikit one, so styleable indices are written
 * fully qualified from the videofeed package. A font attribute falls back to Typeface.DEFAULT when
 * it is unset or cannot be loaded.
 */
package com.zendevia.videofeed.options

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat

import com.zendevia.uikit.R
import com.zendevia.viewoptions.TitleOption

internal object TitleOptionAttributesMapper {

    private val DEFAULT_FEED_TITLE_TYPEFACE = Typeface.DEFAULT
    private const val DEFAULT_TYPEFACE_RESOURCE_ID = -1
    /**
     * These two fields hold resource ids from the uikit R, not pixel values; the getters turn them
     * into pixels through context.resources.
     */
    private val DEFAULT_FEED_TEXT_SIZE = R.dimen.fw__feed_text_size
    private const val DEFAULT_FEED_TEXT_BACKGROUND_COLOR = 0x80000000.toInt()
    private const val DEFAULT_FEED_TEXT_NUMBER_OF_LINES = 2
    internal val DEFAULT_FEED_TEXT_PADDING = R.dimen.fw__space_small
    private const val DEFAULT_SHOW_FEED_TITLE = true
    private const val DEFAULT_FEED_TEXT_COLOR = Color.WHITE

    fun from(context: Context, typeArray: TypedArray): TitleOption = TitleOption.Builder()
        .showFeedTitle(typeArray.getShowFeedTitle())
        // Feed title options.
        .feedTitleTextColor(typeArray.getFeedTitleTextColor())
        .feedTitleBackgroundColor(typeArray.getFeedTitleBackgroundColor())
        .feedTitleTextSize(typeArray.getFeedTitleTextSize(context))
        .feedTitleTextNumberOfLines(typeArray.getFeedTitleTextNumberOfLines())
        .feedTitleTextPadding(typeArray.getFeedTitleTextPadding(context))
        .feedTitleTextTypeface(typeArray.getFeedTitleTextTypeface(context))
        .build()

    private fun TypedArray.getShowFeedTitle(): Boolean =
        this.getBoolean(com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_showFeedTitle, DEFAULT_SHOW_FEED_TITLE)

    private fun TypedArray.getFeedTitleTextColor(): Int =
        this.getColor(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextColor,
            DEFAULT_FEED_TEXT_COLOR,
        )

    private fun TypedArray.getFeedTitleBackgroundColor(): Int =
        this.getColor(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleBackgroundColor,
            DEFAULT_FEED_TEXT_BACKGROUND_COLOR,
        )

    private fun TypedArray.getFeedTitleTextSize(context: Context): Int {
        // getDimension returns a float and toInt truncates it, so 13.7 px becomes 13. The
        // attribute read below uses getDimensionPixelSize instead, which rounds.
        val defaultFeedTextSize = context.resources.getDimension(DEFAULT_FEED_TEXT_SIZE).toInt()
        return this.getDimensionPixelSize(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextSize,
            defaultFeedTextSize,
        )
    }

    private fun TypedArray.getFeedTitleTextNumberOfLines(): Int =
        this.getInteger(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextNumberOfLines,
            DEFAULT_FEED_TEXT_NUMBER_OF_LINES,
        )

    private fun TypedArray.getFeedTitleTextPadding(context: Context): Int {
        // The default is resolved even when the attribute is present, because
        // getDimensionPixelSize needs the fallback value before it can check.
        val defaultFeedTextPadding =
            context.resources.getDimensionPixelSize(DEFAULT_FEED_TEXT_PADDING)
        return this.getDimensionPixelSize(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextPadding,
            defaultFeedTextPadding,
        )
    }

    private fun TypedArray.getFeedTitleTextTypeface(context: Context): Typeface {
        val typefaceResourceId = this.getResourceId(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextTypeface,
            DEFAULT_TYPEFACE_RESOURCE_ID,
        )
        // getResourceId returns the given default when the attribute is unset or is not a resource
        // reference. The -1 sentinel therefore marks the no-font case and keeps getFont from being
        // called with it.
        if (typefaceResourceId == DEFAULT_TYPEFACE_RESOURCE_ID) return DEFAULT_FEED_TITLE_TYPEFACE
        // getFont can yield null; in that case the default typeface is used, so the title never
        // receives a null typeface.
        return ResourcesCompat.getFont(context, typefaceResourceId) ?: DEFAULT_FEED_TITLE_TYPEFACE
    }
}
