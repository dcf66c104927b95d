package com.zendevia.common.ad

import android.graphics.Typeface

/**
 * A class that represents options to customize ad badges.
 * Use [AdBadgeOption.Builder] to create an instance.
 */
class AdBadgeOption private constructor() {
    /**
     * Every property stays null until the builder sets it; null means "not set" so that
     * prioritizedMerge can fall back to the other option.
     */
    var adBadgeBackColor: Int? = null
        private set
    var adBadgeTextColor: Int? = null
        private set
    var adBadgeLabel: AdBadgeTextType? = null
        private set
    var adBadgeIsHidden: Boolean? = null
        private set
    var adBadgeShowOnThumbnails: Boolean? = null
        private set
    var adBadgeTypeface: Typeface? = null
        private set

    /**
     * A builder to instantiate an [AdBadgeOption] instance.
     */
    class Builder {
        /**
         * The builder keeps its own copy of each value, so later setter calls never change an
         * AdBadgeOption already built.
         */
        private var adBadgeBackColor: Int? = null
        private var adBadgeTextColor: Int? = null
        private var adBadgeLabel: AdBadgeTextType? = null
        private var adBadgeIsHidden: Boolean? = null
        private var adBadgeShowOnThumbnails: Boolean? = null
        private var adBadgeTypeface: Typeface? = null

        /**
         * Sets the background color of the ad badge.
         * See [AdBadgeOption.DEFAULT_AD_BADGE_BACK_COLOR] for the default value.
         * @param adBadgeBackColor Color of the ad badge background.
         */
        fun adBadgeBackColor(adBadgeBackColor: Int?) = apply {
            this.adBadgeBackColor = adBadgeBackColor
        }

        /**
         * Sets the color of text in the ad badge.
         * See [AdBadgeOption.DEFAULT_AD_BADGE_TEXT_COLOR] for the default value.
         * @param adBadgeTextColor Color of text in the ad badge.
         */
        fun adBadgeTextColor(adBadgeTextColor: Int?) = apply {
            this.adBadgeTextColor = adBadgeTextColor
        }

        /**
         * Sets the label to be used by the ad badge.
         * See [AdBadgeOption.DEFAULT_AD_BADGE_LABEL] for the default value.
         * @param adBadgeLabel Label to be used by the ad badge.
         */
        fun adBadgeLabel(adBadgeLabel: AdBadgeTextType?) = apply {
            this.adBadgeLabel = adBadgeLabel
        }

        /**
         * Hides the ad badge.
         * See [AdBadgeOption.DEFAULT_AD_BADGE_IS_HIDDEN] for the default value.
         * @param adBadgeIsHidden Whether to hide the ad badge.
         */
        fun adBadgeIsHidden(adBadgeIsHidden: Boolean?) = apply {
            this.adBadgeIsHidden = adBadgeIsHidden
        }

        /**
         * Shows the ad badge on thumbnails.
         * See [AdBadgeOption.DEFAULT_AD_BADGE_SHOW_ON_THUMBNAILS] for the default value.
         * @param adBadgeShowOnThumbnails Whether to show the ad badge on thumbnails.
         */
        fun adBadgeShowOnThumbnails(adBadgeShowOnThumbnails: Boolean?) = apply {
            this.adBadgeShowOnThumbnails = adBadgeShowOnThumbnails
        }

        /**
         * Sets the custom [Typeface] for the ad badge.
         * See [AdBadgeOption.DEFAULT_AD_BADGE_FONT] for the default value.
         * @param adBadgeTypeface The custom font to be used by the ad badge.
         */
        fun adBadgeTypeface(adBadgeTypeface: Typeface?) = apply {
            this.adBadgeTypeface = adBadgeTypeface
        }

        /**
         * Builds the [AdBadgeOption] with the given parameters.
         * @return [AdBadgeOption] instance
         */
        fun build(): AdBadgeOption {
            // Setters are private to the outer class, so build is the only place that fills these
            // values.
            return AdBadgeOption().also {
                it.adBadgeBackColor = adBadgeBackColor
                it.adBadgeTextColor = adBadgeTextColor
                it.adBadgeLabel = adBadgeLabel
                it.adBadgeIsHidden = adBadgeIsHidden
                it.adBadgeTypeface = adBadgeTypeface
                it.adBadgeShowOnThumbnails = adBadgeShowOnThumbnails
            }
        }
    }

    companion object {
        /**
         * Default value for [AdBadgeOption.adBadgeBackColor].
         */
        const val DEFAULT_AD_BADGE_BACK_COLOR = -162432786

        /**
         * Default value for [AdBadgeOption.adBadgeTextColor].
         */
        const val DEFAULT_AD_BADGE_TEXT_COLOR = -1

        /**
         * Default value for [AdBadgeOption.adBadgeLabel].
         */
        val DEFAULT_AD_BADGE_LABEL = AdBadgeTextType.SPONSORED

        /**
         * Default value for [AdBadgeOption.adBadgeIsHidden].
         */
        const val DEFAULT_AD_BADGE_IS_HIDDEN = false

        /**
         * Default value for [AdBadgeOption.adBadgeShowOnThumbnails].
         */
        const val DEFAULT_AD_BADGE_SHOW_ON_THUMBNAILS = false

        /**
         * Default value for [AdBadgeOption.adBadgeTypeface].
         */
        val DEFAULT_AD_BADGE_FONT: Typeface = Typeface.DEFAULT

        /**
         * A value of -1 stands for "no typeface resource given".
         */
        const val DEFAULT_TYPEFACE_RESOURCE_ID = -1

        /**
         * Index of the default label within a list of labels; index 0 matches SPONSORED as the
         * first AdBadgeTextType constant.
         */
        const val DEFAULT_AD_BADGE_LABEL_INDEX = 0

        /**
         * Merges two [AdBadgeOption]s.
         * For each property, the value from [priorityAdBadgeOption] will be used.
         * If it's not set there then the value from [adBadgeOption] will be used.
         * @param adBadgeOption the other [AdBadgeOption] to be merged with [priorityAdBadgeOption].
         */
        fun prioritizedMerge(
            priorityAdBadgeOption: AdBadgeOption,
            adBadgeOption: AdBadgeOption
        ): AdBadgeOption {
            // Each property is resolved on its own, so one result can mix values from both inputs.
            // No defaults are applied here; a property unset in both inputs stays null. For
            // example, priority backColor null and other backColor 5 gives 5.
            return Builder()
                .adBadgeBackColor(priorityAdBadgeOption.adBadgeBackColor ?: adBadgeOption.adBadgeBackColor)
                .adBadgeTextColor(priorityAdBadgeOption.adBadgeTextColor ?: adBadgeOption.adBadgeTextColor)
                .adBadgeLabel(priorityAdBadgeOption.adBadgeLabel ?: adBadgeOption.adBadgeLabel)
                .adBadgeIsHidden(priorityAdBadgeOption.adBadgeIsHidden ?: adBadgeOption.adBadgeIsHidden)
                .adBadgeShowOnThumbnails(priorityAdBadgeOption.adBadgeShowOnThumbnails ?: adBadgeOption.adBadgeShowOnThumbnails)
                .adBadgeTypeface(priorityAdBadgeOption.adBadgeTypeface ?: adBadgeOption.adBadgeTypeface)
                .build()
        }
    }
}
