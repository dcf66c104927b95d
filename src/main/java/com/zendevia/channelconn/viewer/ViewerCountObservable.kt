/*
 * A single suspending call that starts listening for viewer counts and returns its result.
 */
package com.zendevia.channelconn.viewer

interface ViewerCountObservable {
    suspend fun startListening(): ViewerCountStartListeningResult
}
