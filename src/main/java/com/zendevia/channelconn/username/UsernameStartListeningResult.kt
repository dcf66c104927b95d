/*
 * Either a flow of UsernameEvent values, or a failure whose throwable and reason may each be null.
 */
package com.zendevia.channelconn.username

import kotlinx.coroutines.flow.Flow

sealed interface UsernameStartListeningResult {
    data class Success(val usernameFlow: Flow<UsernameEvent>) : UsernameStartListeningResult
    data class Failed(
        val throwable: Throwable?,
        val reason: String?,
    ) : UsernameStartListeningResult
}
