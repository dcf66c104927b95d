/*
 * Merges two ViewOptions into one, taking each setting from the high-priority set when it is
 * non-null and otherwise using the low-priority value. The public merge splits both inputs into
 * seven option groups. Each pair goes to a private overload of the same name, chosen at compile
 * time by the group's type. Each overload builds a new group through that group's Builder and only
 * reads its inputs. Only the ad group and the title background fill in a value when both sides are
 * null.
 */
package com.zendevia.videofeed.options

import android.graphics.drawable.GradientDrawable

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Each ?: below counts as a branch, which is what drives these methods past the complexity
 * threshold.
 */
@Suppress("CyclomaticComplexMethod")
object ViewOptionsMerger {

    /**
     * For every field the rule is high ?: low. With high columnCount 2 and low 3 the result is 2.
     * With high null and low 3 it is 3. With both null, null is handed to the builder.
     */
    fun prioritizedMerge(
        highPriorityOptions: ViewOptions,
        lowPriorityOptions: ViewOptions
    ): ViewOptions {
        // Each group is merged on its own, so the order of these builder calls does not change the
        // result.
        return ViewOptions.Builder()
            .layoutOption(
                prioritizedMerge(
                    highPriorityOptions.layoutOption,
                    lowPriorityOptions.layoutOption,
                )
            )
            .titleOption(
                prioritizedMerge(
                    highPriorityOptions.titleOption,
                    lowPriorityOptions.titleOption,
                )
            )
            .playerOption(
                prioritizedMerge(
                    highPriorityOptions.playerOption,
                    lowPriorityOptions.playerOption,
                )
            )
            .ctaOption(
                prioritizedMerge(
                    highPriorityOptions.ctaOption,
                    lowPriorityOptions.ctaOption,
                )
            )
            .adOption(
                prioritizedMerge(
                    highPriorityOptions.adOption,
                    lowPriorityOptions.adOption,
                )
            )
            .adBadgeOption(
                prioritizedMerge(
                    highPriorityOptions.adBadgeOption,
                    lowPriorityOptions.adBadgeOption,
                )
            )
            .baseOption(
                prioritizedMerge(
                    highPriorityOptions.baseOption,
                    lowPriorityOptions.baseOption,
                )
            )
            .build()
    }

    /**
     * Fields fall back one by one. High {columnCount=2, itemSpacing=null} with low {columnCount=4,
     * itemSpacing=8} gives {2, 8}. A high-priority source therefore cannot clear a value that the
     * low-priority source sets.
     */
    private fun prioritizedMerge(
        highPriorityOptions: LayoutOption,
        lowPriorityOptions: LayoutOption,
    ): LayoutOption {
        return LayoutOption.Builder()
            .columnCount(highPriorityOptions.columnCount ?: lowPriorityOptions.columnCount)
            .feedLayout(highPriorityOptions.feedLayout ?: lowPriorityOptions.feedLayout)
            .backgroundColor(
                highPriorityOptions.backgroundColor
                    ?: lowPriorityOptions.backgroundColor
            )
            .itemSpacing(highPriorityOptions.itemSpacing ?: lowPriorityOptions.itemSpacing)
            .roundedCorner(highPriorityOptions.roundedCorner ?: lowPriorityOptions.roundedCorner)
            .roundedCornerRadius(
                highPriorityOptions.roundedCornerRadius ?: lowPriorityOptions.roundedCornerRadius
            )
            .showPlayIcon(
                highPriorityOptions.showPlayIcon
                    ?: lowPriorityOptions.showPlayIcon
            )
            .playIconWidth(highPriorityOptions.playIconWidth ?: lowPriorityOptions.playIconWidth)
            .feedTitlePosition(
                highPriorityOptions.feedTitlePosition
                    ?: lowPriorityOptions.feedTitlePosition
            )
            .build()
    }

    private fun prioritizedMerge(
        highPriorityOptions: PlayerOption,
        lowPriorityOptions: PlayerOption,
    ): PlayerOption {
        // Only null falls through. A Boolean false on the high side beats true on the low side:
        // high autoplay=false and low autoplay=true gives false.
        return PlayerOption.Builder()
            .playerMode(highPriorityOptions.playerMode ?: lowPriorityOptions.playerMode)
            .showShareButton(
                highPriorityOptions.showShareButton
                    ?: lowPriorityOptions.showShareButton
            )
            .showFireworkLogo(
                highPriorityOptions.showFireworkLogo
                    ?: lowPriorityOptions.showFireworkLogo
            )
            .autoPlayOnComplete(
                highPriorityOptions.autoPlayOnComplete
                    ?: lowPriorityOptions.autoPlayOnComplete
            )
            .showMuteButton(
                highPriorityOptions.showMuteButton
                    ?: lowPriorityOptions.showMuteButton
            )
            .showPlayPauseButtonInReplay(
                highPriorityOptions.showPlayPauseButtonInReplay
                    ?: lowPriorityOptions.showPlayPauseButtonInReplay
            )
            .autoplay(highPriorityOptions.autoplay ?: lowPriorityOptions.autoplay)
            .enablePipMode(highPriorityOptions.enablePipMode ?: lowPriorityOptions.enablePipMode)
            .shareBaseUrl(highPriorityOptions.shareBaseUrl ?: lowPriorityOptions.shareBaseUrl)
            .sdkHandleCtaButtonClick(
                highPriorityOptions.sdkHandleCtaButtonClick
                    ?: lowPriorityOptions.sdkHandleCtaButtonClick
            )
            .build()
    }

    private fun prioritizedMerge(
        highPriorityOptions: TitleOption,
        lowPriorityOptions: TitleOption,
    ): TitleOption {
        // The merged color is resolved first because the drawable below falls back to it. The
        // color reaches the result only through that drawable, since no color setter is called on
        // the builder.
        val feedTitleBackgroundColor = highPriorityOptions.feedTitleBackgroundColor
            ?: lowPriorityOptions.feedTitleBackgroundColor
        // The precedence is high drawable, then low drawable, then a new solid GradientDrawable in
        // the merged color. An explicit drawable on the low side therefore beats a color on the
        // high side. High {color=red} with low {drawable=D} yields D. If neither side sets a
        // drawable or a color, this is null. A fresh GradientDrawable is created on every merge
        // that reaches the last branch.
        val feedTitleBackgroundDrawable = highPriorityOptions.feedTitleBackgroundDrawable
            ?: lowPriorityOptions.feedTitleBackgroundDrawable
            ?: feedTitleBackgroundColor?.let { color ->
                GradientDrawable().apply { setColor(color.toInt()) }
            }
        // Every other title field follows the plain high ?: low rule. The background is the one
        // derived value.
        return TitleOption.Builder()
            .showFeedTitle(
                highPriorityOptions.showFeedTitle
                    ?: lowPriorityOptions.showFeedTitle
            )
            .feedTitleTextTypeface(
                highPriorityOptions.feedTitleTextTypeface ?: lowPriorityOptions.feedTitleTextTypeface
            )
            .feedTitleTextColor(
                highPriorityOptions.feedTitleTextColor
                    ?: lowPriorityOptions.feedTitleTextColor
            )
            .feedTitleBackgroundDrawable(feedTitleBackgroundDrawable)
            .feedTitleTextSize(
                highPriorityOptions.feedTitleTextSize
                    ?: lowPriorityOptions.feedTitleTextSize
            )
            .feedTitleTextNumberOfLines(
                highPriorityOptions.feedTitleTextNumberOfLines
                    ?: lowPriorityOptions.feedTitleTextNumberOfLines
            )
            .feedTitleTextPadding(
                highPriorityOptions.feedTitleTextPadding
                    ?: lowPriorityOptions.feedTitleTextPadding
            )
            .build()
    }

    /**
     * Merges the three CTA settings field by field. Delays and mode can come from different sides:
     * high {ctaDelay=null, ctaMode=M} with low {ctaDelay=3} gives {3, M}.
     */
    private fun prioritizedMerge(
        highPriorityOptions: CtaOption,
        lowPriorityOptions: CtaOption,
    ): CtaOption {
        return CtaOption.Builder()
            .ctaDelay(
                highPriorityOptions.ctaDelay ?: lowPriorityOptions.ctaDelay
            )
            .ctaHighlightDelay(highPriorityOptions.ctaHighlightDelay ?: lowPriorityOptions.ctaHighlightDelay)
            .ctaMode(highPriorityOptions.ctaMode ?: lowPriorityOptions.ctaMode)
            .build()
    }

    private fun prioritizedMerge(
        highPriorityOptions: AdOption,
        lowPriorityOptions: AdOption,
    ): AdOption {
        // Unlike the other groups, the timeout is never left null: high, then low, then
        // AdOption.DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS.
        val adsFetchTimeout = highPriorityOptions.adsFetchTimeoutInSeconds
            ?: lowPriorityOptions.adsFetchTimeoutInSeconds
            ?: AdOption.DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS
        // The whole map is taken from one side, and the two maps are not combined key by key. High
        // {} with low {a=1} yields {}, because only null falls through. When both sides are null,
        // an empty map is used.
        val vastAttributes = highPriorityOptions.vastAttributes
            ?: lowPriorityOptions.vastAttributes
            ?: mapOf()
        // The builder always receives non-null values here, so callers reading the merged AdOption
        // get a timeout and a map.
        return AdOption.Builder()
            .adsFetchTimeoutInSeconds(adsFetchTimeout)
            .vastAttributes(vastAttributes)
            .build()
    }

    /**
     * Badge colors, label, visibility flags and typeface each fall back separately. A high label
     * with a low typeface produces a badge mixing both sources.
     */
    private fun prioritizedMerge(
        highPriorityOptions: AdBadgeOption,
        lowPriorityOptions: AdBadgeOption,
    ): AdBadgeOption {
        return AdBadgeOption.Builder()
            .adBadgeBackColor(
                highPriorityOptions.adBadgeBackColor
                    ?: lowPriorityOptions.adBadgeBackColor
            )
            .adBadgeTextColor(
                highPriorityOptions.adBadgeTextColor
                    ?: lowPriorityOptions.adBadgeTextColor
            )
            .adBadgeLabel(
                highPriorityOptions.adBadgeLabel
                    ?: lowPriorityOptions.adBadgeLabel
            )
            .adBadgeIsHidden(
                highPriorityOptions.adBadgeIsHidden
                    ?: lowPriorityOptions.adBadgeIsHidden
            )
            .adBadgeShowOnThumbnails(
                highPriorityOptions.adBadgeShowOnThumbnails
                    ?: lowPriorityOptions.adBadgeShowOnThumbnails
            )
            .adBadgeTypeface(
                highPriorityOptions.adBadgeTypeface
                    ?: lowPriorityOptions.adBadgeTypeface
            )
            .build()
    }

    /**
     * Carries over feedResource only, preferring the high-priority value.
     */
    private fun prioritizedMerge(
        highPriorityOptions: BaseOption,
        lowPriorityOptions: BaseOption,
    ): BaseOption {
        return BaseOption.Builder()
            .feedResource(
                highPriorityOptions.feedResource ?: lowPriorityOptions.feedResource
            )
            .build()
    }
}
