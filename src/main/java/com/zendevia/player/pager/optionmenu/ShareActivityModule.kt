/*
 * Builds a module with one view model entry, scoped to the embed instance. The feed element and
 * the branding logo URL are taken, in that order, from the parameters passed at creation. Share
 * visibility, the view options and the share use case are looked up in the embed's scope. The
 * subtitle helper is injected without a scope id.
 */
package com.zendevia.player.pager.optionmenu

import com.zendevia.common.di.CommonQualifiersKt.SHARE_BUTTON_VISIBILITY_QUALIFIER
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.pager.optionmenu.internal.OptionMenuViewModel
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Registers the [OptionMenuViewModel] of [embedInstanceId], built with the parameters the option
 * menu sheet passes: the feed element and the powered-by URL.
 */
fun scopedShareActivityModule(embedInstanceId: String): Module = module {
    viewModel(scopeId = embedInstanceId) { parameters ->
        OptionMenuViewModel(
            feedElement = parameters.get(),
            brandingLogoUrl = parameters.get(),
            showShare = inject(SHARE_BUTTON_VISIBILITY_QUALIFIER, embedInstanceId),
            showPoweredBy = inject<ViewOptions>(scopeId = embedInstanceId).playerOption.showFireworkLogo
                ?: PlayerOption.DEFAULT_SHOW_FIREWORK_LOGO,
            shareCurrentContentUseCase = inject(scopeId = embedInstanceId),
            subtitleHelper = inject(),
        )
    }
}
