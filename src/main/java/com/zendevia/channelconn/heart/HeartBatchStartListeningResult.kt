/*
 * Starting heart batch listening yields an event flow, or a failure whose cause and reason may be
 * null.
 */
package com.zendevia.channelconn.heart

import kotlinx.coroutines.flow.Flow

sealed interface HeartBatchStartListeningResult {
    data class Success(val heartBatchEventFlow: Flow<HeartBatchEvent>) : HeartBatchStartListeningResult
    data class Failed(val throwable: Throwable?, val reason: String?) : HeartBatchStartListeningResult
}
