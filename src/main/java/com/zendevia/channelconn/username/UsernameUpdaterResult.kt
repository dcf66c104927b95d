/*
 * Either the new username, or an error message plus an optional throwable.
 */
package com.zendevia.channelconn.username

sealed interface UsernameUpdaterResult {
    data class Success(val newUsername: String) : UsernameUpdaterResult
    data class Failed(val errorMessage: String, val throwable: Throwable?) : UsernameUpdaterResult
}
