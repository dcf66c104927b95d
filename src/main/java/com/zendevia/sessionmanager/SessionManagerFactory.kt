package com.zendevia.sessionmanager

import com.zendevia.sessionmanager.internal.DefaultSessionManager
import com.zendevia.sessionmanager.internal.UUIDGenerator

/**
 * Each call builds a new manager with its own id generator.
 */
object SessionManagerFactory {
    /**
     * Each manager observes the process lifecycle from creation on, so create it on the main
     * thread.
     */
    fun create(): SessionManager = DefaultSessionManager(UUIDGenerator())
}
