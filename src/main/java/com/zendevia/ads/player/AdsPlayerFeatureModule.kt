package com.zendevia.ads.player

import com.zendevia.ads.player.fwai.internal.FwaiViewModel
import com.zendevia.ads.player.ima.internal.ImaAdsViewModel
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.module

/**
 * Registers the view model factories of the ad pages of [embedInstanceId]: [ImaAdsViewModel] of
 * the pre-roll ad page and [FwaiViewModel] of the between-video ad page; each page passes its
 * element as the parameter.
 */
fun scopedAdsPlayerFeatureModule(embedInstanceId: String): Module = module {
    // Both factories share the embed's scope. The pre-roll page must pass a BeforeVideoAd and the
    // between-video page a FeedElement.
    viewModel(scopeId = embedInstanceId) { params -> ImaAdsViewModel(params.get()) }
    viewModel(scopeId = embedInstanceId) { params -> FwaiViewModel(params.get()) }
}
