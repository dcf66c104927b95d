package com.zendevia.sdk.internal

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.Module
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Registers, under the launch's own scope id, the view options the player reads for a deep link:
 * the host's options with the shared URL as the feed.
 */
internal class PlayerLaunchModule(
    private val uuid: String,
    private val viewOptions: ViewOptions,
    private val url: String,
) : (Module) -> Unit {
    /**
     * Scoped by uuid, so each launch holds its own options.
     */
    override fun invoke(module: Module) {
        module.scopedSingle<ViewOptions>(uuid) {
            // Copies each host option except the base option. That one holds only the share URL
            // feed, so other host base settings are not carried over.
            ViewOptions.Builder()
                .layoutOption(viewOptions.layoutOption)
                .titleOption(viewOptions.titleOption)
                .playerOption(viewOptions.playerOption)
                .ctaOption(viewOptions.ctaOption)
                .adOption(viewOptions.adOption)
                .adBadgeOption(viewOptions.adBadgeOption)
                .baseOption(BaseOption.Builder().feedResource(FeedResource.ShareUrl(url)).build())
                .build()
        }
    }
}
