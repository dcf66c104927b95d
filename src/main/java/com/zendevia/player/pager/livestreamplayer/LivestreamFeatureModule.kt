package com.zendevia.player.pager.livestreamplayer

import android.content.Context
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.feed.Livestream
import com.zendevia.channelconn.username.UsernameStorage
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.parameter.DiParameter
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.player.common.widget.close.scopedCloseFeatureModule
import com.zendevia.player.common.widget.poll.data.LivestreamPollEventsRepositoryImpl
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.scopedPollFeatureModule
import com.zendevia.player.common.widget.question.data.LivestreamQuestionEventsRepositoryImpl
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.scopedQuestionFeatureModule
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
 * connector module. The close button's view model comes along, and the poll and question view models with the
 * polls and questions of the livestream's channel.
 */
internal fun scopedLivestreamModule(embedInstanceId: String, livestream: Livestream): Module = module {
    // Every entry of this module shares one scope per livestream per embed instance. Two embeds
    // showing the same livestream therefore get separate view models.
    val scopeId = generateFeedElementScopeId(embedInstanceId, livestream.id)
    // The livestream id under the livestream qualifier. Every inject(paramsHolder = channel) below
    // is resolved with this same parameter.
    val channel = parametersOf(DiParameter(livestream.id, LivestreamPlayerFactory.LIVESTREAM_ID_QUALIFIER))

    viewModel(scopeId = scopeId) { LivestreamViewModel(livestream, inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { ChatMessagesViewModel(inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) {
        val hint = inject<Context>().getString(R.string.fw_livestream_player__chat_hint)
        // The tracker comes from the embed instance's scope, not from the livestream's.
        val tracker = inject<EventTracker>(scopeId = embedInstanceId)
        ChatInputViewModel(inject(paramsHolder = channel), hint, livestream.id, UsernameStorage(inject()), inject(), tracker)
    }
    viewModel(scopeId = scopeId) { PinMessageViewModel(inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) {
        val tracker = inject<EventTracker>(scopeId = embedInstanceId)
        HeartViewModel(inject(paramsHolder = channel), inject(paramsHolder = channel), livestream.id, inject(), tracker)
    }
    viewModel(scopeId = scopeId) { HighlightProductsViewModel(livestream.products, inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { UpdateUsernameViewModel(inject(paramsHolder = channel), inject(paramsHolder = channel)) }
    viewModel(scopeId = scopeId) { ViewerCountViewModel(inject(paramsHolder = channel)) }
    // The close button of the title bar of every page
    factories.putAll(scopedCloseFeatureModule(embedInstanceId, livestream.id).factories)
    // One repository per livestream scope, so everything in that scope injecting
    // PollEventsRepository shares the same instance and its events.
    scopedSingle<PollEventsRepository>(scopeId) {
        LivestreamPollEventsRepositoryImpl(inject(paramsHolder = channel), inject(paramsHolder = channel), inject())
    }
    // Same rule as the poll repository: one per livestream scope.
    scopedSingle<QuestionEventsRepository>(scopeId) {
        LivestreamQuestionEventsRepositoryImpl(inject(paramsHolder = channel), inject(paramsHolder = channel), inject())
    }
    // Built with the same embed instance and livestream id as this module.
    factories.putAll(scopedPollFeatureModule(embedInstanceId, livestream.id).factories)
    factories.putAll(scopedQuestionFeatureModule(embedInstanceId, livestream.id).factories)
}

/**
 * The livestream pixels' payload: the livestream under the key the video page's pixels name their feed element by.
 */
internal fun livestreamPayload(livestreamId: String): Map<String, Any> = mapOf("_video_id" to livestreamId)
