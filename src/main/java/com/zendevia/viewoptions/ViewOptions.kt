/*
 * Holds seven option groups (layout, title, player, CTA, ad, ad badge and base) that configure a
 * view. Each group is built by its own builder. The constructor is private, so instances come from
 * ViewOptions.Builder, whose setters each replace one group and return the builder for chaining.
 * Any group left unset keeps the value built from an empty builder of that type. `build()` passes
 * the builder's current values into a new immutable ViewOptions, so later changes to the builder
 * do not alter instances already built.
 */
package com.zendevia.viewoptions

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.common.feed.FeedResource

class ViewOptions private constructor(
    val layoutOption: LayoutOption = LayoutOption.Builder().build(),
    val titleOption: TitleOption = TitleOption.Builder().build(),
    val playerOption: PlayerOption = PlayerOption.Builder().build(),
    val ctaOption: CtaOption = CtaOption.Builder().build(),
    val adOption: AdOption = AdOption.Builder().build(),
    val adBadgeOption: AdBadgeOption = AdBadgeOption.Builder().build(),
    val baseOption: BaseOption = BaseOption.Builder().build()
) {
    companion object {
        /**
         * Typed as FeedResource.Discovery rather than FeedResource, so callers get the specific
         * object without a cast.
         */
        val DEFAULT_FEED_RESOURCE: FeedResource.Discovery = FeedResource.Discovery
    }

    /**
     * Each field is built from an empty option builder when this builder is constructed, so
     * `build()` with no setter calls still yields a complete ViewOptions.
     */
    class Builder {
        private var layoutOption: LayoutOption = LayoutOption.Builder().build()
        private var titleOption: TitleOption = TitleOption.Builder().build()
        private var playerOption: PlayerOption = PlayerOption.Builder().build()
        private var ctaOption: CtaOption = CtaOption.Builder().build()
        private var adOption: AdOption = AdOption.Builder().build()
        private var adBadgeOption: AdBadgeOption = AdBadgeOption.Builder().build()
        private var baseOption: BaseOption = BaseOption.Builder().build()
        /**
         * Setting the same group twice keeps only the last value.
         */
        fun layoutOption(layoutOption: LayoutOption) = apply { this.layoutOption = layoutOption }
        fun titleOption(titleOption: TitleOption) = apply { this.titleOption = titleOption }
        fun playerOption(playerOption: PlayerOption) = apply { this.playerOption = playerOption }
        fun ctaOption(ctaOption: CtaOption) = apply { this.ctaOption = ctaOption }
        fun adOption(adOption: AdOption) = apply { this.adOption = adOption }
        fun adBadgeOption(adBadgeOption: AdBadgeOption) = apply { this.adBadgeOption = adBadgeOption }
        fun baseOption(baseOption: BaseOption) = apply { this.baseOption = baseOption }
        /**
         * Passes every field by name, so the constructor's own default values never take effect
         * through this path.
         */
        fun build() = ViewOptions(
            layoutOption = layoutOption,
            titleOption = titleOption,
            playerOption = playerOption,
            ctaOption = ctaOption,
            adOption = adOption,
            adBadgeOption = adBadgeOption,
            baseOption = baseOption
        )
    }
}
