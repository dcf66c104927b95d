package com.zendevia.sessionmanager

/**
 * Holds the current session id and tells observers when a session is created, resumed or paused.
 */
interface SessionManager {
    /**
     * Current id; a kept copy goes stale once a new session starts.
     */
    val session: String

    fun registerSessionObserver(sessionObserver: SessionObserver)

    fun deregisterSessionObserver(sessionObserver: SessionObserver)
}
