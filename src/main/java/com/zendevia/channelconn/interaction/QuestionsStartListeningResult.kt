/*
 * Starting question listening yields a flow of question lists, or a failure whose cause and reason
 * may be null.
 */
package com.zendevia.channelconn.interaction

import kotlinx.coroutines.flow.Flow

sealed interface QuestionsStartListeningResult {
    data class Success(val questionsFlow: Flow<List<Question>>) : QuestionsStartListeningResult
    data class Failed(val throwable: Throwable?, val reason: String?) : QuestionsStartListeningResult
}
