package com.zendevia.player.common.widget.poll

import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.feed.Video
import com.zendevia.di.Module
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.widget.poll.data.PollEventsRepositoryImpl
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import com.zendevia.player.common.widget.poll.presentation.PollViewModel
import com.zendevia.sdk.InternalUserIdProvider

/**
 * Global bindings of the poll widget, loaded by TorbeDex.init: the service answering as this guest,
 * and one store of the polls answered, shared by every poll.
 */
val pollFeatureModule = module {
    // A factory, so the guest id is read again for each service built.
    factory {
        PollInteractionService(
            guestId = inject<InternalUserIdProvider>().get(),
            authenticator = inject(),
            httpClient = inject(),
        )
    }
    // A single, so every poll reads and writes the same record of answers.
    single { PollInteractedDataStore(storage = inject(), fwJson = inject(), logger = inject()) }
}

/**
 * Registers the [PollViewModel] of the feed element [feedElementId] of [embedInstanceId], under the
 * scope id PollView looks it up with; its polls come from the [PollEventsRepository] of that scope.
 */
fun scopedPollFeatureModule(embedInstanceId: String, feedElementId: String): Module = module {
    // Matches the repository from scopedVideoPollFeatureModule only when feedElementId is that
    // video's id.
    val scopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)
    viewModel(scopeId = scopeId) {
        val pollEventsRepository = inject<PollEventsRepository>(scopeId = scopeId)
        PollViewModel(
            observePollUseCase = ObservePollUseCase(feedElementId, pollEventsRepository, inject()),
            sendPollInteractionUseCase = SendPollInteractionUseCase(feedElementId, pollEventsRepository, inject()),
        )
    }
}

/**
 * Registers the [PollEventsRepository] serving the polls of [video] in [embedInstanceId]; one per
 * video, since it keeps the poll it observes for the answer sent later.
 */
fun scopedVideoPollFeatureModule(embedInstanceId: String, video: Video): Module = module {
    // Scoped single: the view model and both use cases share this repository and the poll it
    // keeps.
    scopedSingle<PollEventsRepository>(generateFeedElementScopeId(embedInstanceId, video.id)) {
        PollEventsRepositoryImpl(video = video, service = inject(), dataStore = inject(), logger = inject())
    }
}
