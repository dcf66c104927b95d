/*
 * A single suspending call that asks the server to change the username and returns the outcome.
 */
package com.zendevia.channelconn.username

interface UsernameUpdater {
    suspend fun updateUsername(username: String): UsernameUpdaterResult
}
