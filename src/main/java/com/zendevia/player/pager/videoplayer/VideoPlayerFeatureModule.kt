package com.zendevia.player.pager.videoplayer

import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.module
import com.zendevia.player.pager.videoplayer.internal.VideoPlayerViewModel

/**
 * Registers the [VideoPlayerViewModel] factory of the video pages of [embedInstanceId]; the page
 * passes its video as the parameter.
 */
fun videoPlayerFeatureModule(embedInstanceId: String): Module = module {
    // The page's Video is the single parameter, fetched by type.
    viewModel(scopeId = embedInstanceId) { params -> VideoPlayerViewModel(params.get()) }
}
