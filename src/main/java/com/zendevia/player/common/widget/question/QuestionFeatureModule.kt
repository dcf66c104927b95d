package com.zendevia.player.common.widget.question

import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.feed.Video
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.widget.question.data.QuestionEventsRepositoryImpl
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.common.widget.question.presentation.QuestionViewModel
import com.zendevia.sdk.InternalUserIdProvider

/**
 * Global bindings of the question widget, loaded by TorbeDex.init: the service answering as this
 * guest, and one store of the questions answered, shared by every question.
 */
val questionFeatureModule = module {
    // A factory, so the guest id is read again for each service built.
    factory {
        QuestionInteractionService(
            guestId = inject<InternalUserIdProvider>().get(),
            authenticator = inject(),
            httpClient = inject(),
        )
    }
    // A single, so every question reads and writes the same record of answers.
    single { QuestionAnsweredDataStore(storage = inject()) }
}

/**
 * Registers the [QuestionViewModel] of the feed element [feedElementId] of [embedInstanceId], under
 * the scope id QuestionView looks it up with; its questions come from the [QuestionEventsRepository]
 * of that scope.
 */
fun scopedQuestionFeatureModule(embedInstanceId: String, feedElementId: String): Module = module {
    // Matches the repository from scopedVideoQuestionFeatureModule only when feedElementId is that
    // video's id.
    val scopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)
    viewModel(scopeId = scopeId) {
        val questionEventsRepository = inject<QuestionEventsRepository>(scopeId = scopeId)
        QuestionViewModel(
            observeQuestionUseCase = ObserveQuestionUseCase(feedElementId, questionEventsRepository, inject()),
            sendQuestionAnswerUseCase = SendQuestionAnswerUseCase(feedElementId, questionEventsRepository, inject()),
        )
    }
}

/**
 * Registers the [QuestionEventsRepository] serving the questions of [video] in [embedInstanceId];
 * one per video, since it keeps the question it observes for the answer sent later.
 */
fun scopedVideoQuestionFeatureModule(embedInstanceId: String, video: Video): Module = module {
    // Scoped single: the view model and both use cases share this repository and the question it
    // keeps.
    scopedSingle<QuestionEventsRepository>(generateFeedElementScopeId(embedInstanceId, video.id)) {
        QuestionEventsRepositoryImpl(video = video, interactionService = inject(), dataStore = inject())
    }
}
