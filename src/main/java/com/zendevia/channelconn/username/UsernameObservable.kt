/*
 * A single suspending call that starts listening for username messages and returns its result.
 */
package com.zendevia.channelconn.username

interface UsernameObservable {
    suspend fun startListening(): UsernameStartListeningResult
}
