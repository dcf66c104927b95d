package com.zendevia.player.pager.livestreamplayer

import android.content.Context
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.feed.Livestream
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.parameter.DiParameter
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.player.common.widget.close.scopedCloseFeatureModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountViewModel

/**
 * The livestream pages keep nothing outside a livestream's scope: their view models come from
 * [scopedLivestreamModule].
 */
val livestreamFeatureModule: Module = module { }

/**
 * The view models of the pages of [livestream] in the embed instance [embedInstanceId], under the scope of the
 * livestream in that embed instance; they reach the livestream's channel through the connectors of the channel
 * connector module. The close button's view model comes along.
 */
internal fun scopedLivestreamModule(embedInstanceId: String, livestream: Livestream): Module = module {
    val scopeId = generateFeedElementScopeId(embedInstanceId, livestream.id)
    val channel = parametersOf(DiParameter(livestream.id, LivestreamPlayerFactory.LIVESTREAM_ID_QUALIFIER))

    viewModel(scopeId = scopeId) { LivestreamViewModel(livestream, inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { ChatMessagesViewModel(inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) {
        ChatInputViewModel(inject(paramsHolder = channel), inject<Context>().getString(R.string.fw_livestream_player__chat_hint))
    }
    viewModel(scopeId = scopeId) { PinMessageViewModel(inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { HeartViewModel(inject(paramsHolder = channel), inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { HighlightProductsViewModel(livestream.products, inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { UpdateUsernameViewModel(inject(paramsHolder = channel), inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { ViewerCountViewModel(inject(paramsHolder = channel)) }
    // The close button of the title bar of every page
    factories.putAll(scopedCloseFeatureModule(embedInstanceId, livestream.id).factories)
}
