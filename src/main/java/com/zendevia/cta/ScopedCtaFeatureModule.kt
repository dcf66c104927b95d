/*
 * Both bindings are tied to the same embed instance id. Per-embed data therefore resolves within
 * that scope, while the analytics reporter and the Context are looked up unscoped.
 */
package com.zendevia.cta

import android.content.Context
import androidx.core.content.ContextCompat
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.di.CommonQualifiersKt.SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER
import com.zendevia.common.feed.FeedViewData
import com.zendevia.cta.internal.CtaAnimationManager
import com.zendevia.cta.internal.FwCtaViewModel
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.ViewOptions

/**
 * Bindings of the CTA buttons of [embedInstanceId]: their view model, which reads the embed's
 * feed, tracker and options, and a new [CtaAnimationManager] per button, with the CTA delays of
 * the embed's [ViewOptions] or their defaults.
 */
fun scopedCtaFeatureModule(embedInstanceId: String): Module = module {
    // isCtaOpenUrl is the Boolean registered under the CTA click qualifier for this embed. The
    // starting background uses the same colour resource as the animation manager's initialColor,
    // so the first view state matches the colour the animation starts from.
    viewModel(scopeId = embedInstanceId) {
        FwCtaViewModel(
            feedElementProvider = inject(scopeId = embedInstanceId),
            tracker = inject(scopeId = embedInstanceId),
            analyticsReporter = inject(),
            analyticsContext = FeedResourceInfoProvider(inject<FeedViewData>(scopeId = embedInstanceId).feedResource),
            isCtaOpenUrl = inject(SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER, embedInstanceId),
            initialBackgroundColor = ContextCompat.getColor(inject<Context>(), R.color.fw__gnt_black_50),
        )
    }
    scopedFactory(embedInstanceId) {
        // The options are read again each time a manager is created, so each manager takes its
        // delays from the options it finds when it is built.
        val ctaOption = inject<ViewOptions>(scopeId = embedInstanceId).ctaOption
        val context = inject<Context>()
        // A missing ctaDelay falls back to the default seconds with CtaOption's default unit. A
        // missing highlight delay always uses its default seconds in the SECONDS unit.
        CtaAnimationManager(
            ctaDelay = ctaOption.ctaDelay
                ?: CtaDelay(CtaDelay.DEFAULT_DELAY_SECONDS, CtaOption.DEFAULT_CTA_DELAY_UNIT_TYPE),
            ctaHighlightDelay = ctaOption.ctaHighlightDelay
                ?: CtaDelay(CtaDelay.DEFAULT_HIGHLIGHT_DELAY_SECONDS, CtaDelayUnit.SECONDS),
            initialColor = ContextCompat.getColor(context, R.color.fw__gnt_black_50),
            highlightColor = ContextCompat.getColor(context, R.color.fw_cta__background),
        )
    }
}
