package com.zendevia.viewoptions

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable

/**
 * [TitleOption] represent options for Feed Title.
 * @param showFeedTitle show feed title option. True to show feed title, otherwise false.
 * @param feedTitleTextColor feed title text color option.
 * @param feedTitleBackgroundColor feed title background color option.
 * @param feedTitleBackgroundDrawable feed title background option.
 * @param feedTitleTextSize feed title text size option.
 * @param feedTitleTextNumberOfLines feed title text max number of lines.
 * @param feedTitleTextPadding feed title text padding.
 * @param feedTitleTextTypeface feed title text typeface.
 */
class TitleOption private constructor(
    val showFeedTitle: Boolean? = null,
    val feedTitleTextColor: Int? = null,
    val feedTitleBackgroundColor: Int? = null,
    val feedTitleBackgroundDrawable: GradientDrawable? = null,
    val feedTitleTextSize: Int? = null,
    val feedTitleTextNumberOfLines: Int? = null,
    val feedTitleTextPadding: Int? = null,
    val feedTitleTextTypeface: Typeface? = null
) {

    /**
     * These defaults are not applied by build(); a null field in TitleOption means the option was
     * not set.
     */
    companion object {
        const val DEFAULT_SHOW_FEED_TITLE: Boolean = true
        val DEFAULT_FEED_TITLE_TYPEFACE: Typeface = Typeface.DEFAULT
        const val DEFAULT_FEED_TEXT_COLOR: Int = Color.WHITE
        // Semi-transparent black background
        val DEFAULT_FEED_TEXT_BACKGROUND_DRAWABLE: GradientDrawable = GradientDrawable().apply {
            // ARGB 0x80000000 is black with alpha 0x80, about half opacity; toInt() is needed
            // because the literal overflows Int.
            setColor(0x80000000.toInt())
        }
        const val DEFAULT_FEED_TEXT_NUMBER_OF_LINES: Int = 2
    }

    /**
     * Builder class for [TitleOption], and parameters are configurable through the [Builder] class.
     */
    class Builder {

        /**
         * All fields start null, meaning unset, until their setters run.
         */
        private var showFeedTitle: Boolean? = null
        private var feedTitleTextColor: Int? = null
        private var feedTitleBackgroundColor: Int? = null
        private var feedTitleBackgroundDrawable: GradientDrawable? = null
        private var feedTitleTextSize: Int? = null
        private var feedTitleTextNumberOfLines: Int? = null
        private var feedTitleTextPadding: Int? = null
        private var feedTitleTextTypeface: Typeface? = null

        /**
         * @param showFeedTitle show feed title option. True to show feed title, otherwise false.
         */
        fun showFeedTitle(showFeedTitle: Boolean?) = apply {
            this.showFeedTitle = showFeedTitle
        }

        /**
         * @param feedTitleTextColor feed title text color option.
         */
        fun feedTitleTextColor(feedTitleTextColor: Int?) = apply {
            this.feedTitleTextColor = feedTitleTextColor
        }

        /**
         * @param feedTitleBackgroundColor feed title background color option.
         */
        fun feedTitleBackgroundColor(feedTitleBackgroundColor: Int?) = apply {
            // Stored independently of the background drawable; both may be set at once.
            this.feedTitleBackgroundColor = feedTitleBackgroundColor
        }

        /**
         * @param feedTitleBackgroundDrawable feed title background option.
         */
        fun feedTitleBackgroundDrawable(feedTitleBackgroundDrawable: GradientDrawable?) = apply {
            // Stores the same reference that was passed in, so later changes to that drawable also
            // appear in the built option.
            this.feedTitleBackgroundDrawable = feedTitleBackgroundDrawable
        }

        /**
         * @param feedTitleTextSize feed title text size option.
         */
        fun feedTitleTextSize(feedTitleTextSize: Int?) = apply {
            this.feedTitleTextSize = feedTitleTextSize
        }

        /**
         * @param feedTitleTextNumberOfLines feed title maximum number of lines.
         */
        fun feedTitleTextNumberOfLines(feedTitleTextNumberOfLines: Int?) = apply {
            // Not range checked; zero or negative values pass through unchanged.
            this.feedTitleTextNumberOfLines = feedTitleTextNumberOfLines
        }

        /**
         * @param feedTitleTextPadding feed title text padding option.
         */
        fun feedTitleTextPadding(feedTitleTextPadding: Int?) = apply {
            this.feedTitleTextPadding = feedTitleTextPadding
        }

        /**
         * @param feedTitleTextTypeface feed title text typeface option.
         */
        fun feedTitleTextTypeface(feedTitleTextTypeface: Typeface?) = apply {
            this.feedTitleTextTypeface = feedTitleTextTypeface
        }

        /**
         * Create title option from provided parameters.
         * @return [TitleOption] instance.
         */
        fun build(): TitleOption {
            // Fields pass through as set, and any left unset stay null.
            return TitleOption(
                showFeedTitle = showFeedTitle,
                feedTitleTextColor = feedTitleTextColor,
                feedTitleBackgroundColor = feedTitleBackgroundColor,
                feedTitleBackgroundDrawable = feedTitleBackgroundDrawable,
                feedTitleTextSize = feedTitleTextSize,
                feedTitleTextNumberOfLines = feedTitleTextNumberOfLines,
                feedTitleTextPadding = feedTitleTextPadding,
                feedTitleTextTypeface = feedTitleTextTypeface
            )
        }
    }
}
