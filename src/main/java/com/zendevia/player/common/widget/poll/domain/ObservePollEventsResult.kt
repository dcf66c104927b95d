/*
 * Result of starting to observe poll events: either a flow of PollEvent values, or a failure with
 * a message and an optional cause.
 */
package com.zendevia.player.common.widget.poll.domain

import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.Flow

sealed interface ObservePollEventsResult {
    class Success(val pollEventsFlow: Flow<PollEvent>) : ObservePollEventsResult
    class Failed(val message: String, val throwable: Throwable?) : ObservePollEventsResult
}
