/*
 * Outcome of starting to observe question events: either a flow of events to collect, or a failure
 * with a message and an optional cause.
 */
package com.zendevia.player.common.widget.question.domain

import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.Flow

public sealed interface ObserveQuestionEventsResult {

    public class Success(

        /**
         * Stream of incoming question events.
         **/
        public val questionEventsFlow: Flow<QuestionEvent>
    ) : ObserveQuestionEventsResult

    public class Failed(val message: String, val throwable: Throwable?) : ObserveQuestionEventsResult
}
