/*
 * Keeps one app-wide session id and reports foreground and background moves to registered
 * observers. Each start reports Created on first launch, Created with a fresh id once the expiry
 * set at the last stop has passed, and Resumed otherwise. Each stop resets the expiry and reports
 * Paused.
 */
package com.zendevia.sessionmanager.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionObserver
import com.zendevia.sessionmanager.SessionState
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultSessionManager(
    private val uuidGenerator: UUIDGenerator,
) : SessionManager, DefaultLifecycleObserver {
    /**
     * The first onStart reports this id as it is, and only the expired branch replaces it.
     */
    override var session: String = uuidGenerator.generate()
        private set
    private var expirationTime = getNewExpirationTime()
    private val firstLaunch = AtomicBoolean(true)
    private val sessionObservers: MutableSet<SessionObserver> = mutableSetOf()

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun registerSessionObserver(sessionObserver: SessionObserver) {
        sessionObservers.add(sessionObserver)
    }

    override fun deregisterSessionObserver(sessionObserver: SessionObserver) {
        sessionObservers.remove(sessionObserver)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        when {
            firstLaunch.get() -> {
                sessionObservers.forEach { it.onSessionStateChanged(SessionState.Created(session)) }
                firstLaunch.set(false)
            }

            // A stop at 0 ms sets the expiry to 1,800,000 ms, so a start at 1,799,999 ms resumes
            // while a start at 1,800,000 ms gets a new id.
            getNow() >= expirationTime -> {
                session = uuidGenerator.generate()
                sessionObservers.forEach { it.onSessionStateChanged(SessionState.Created(session)) }
            }

            else -> sessionObservers.forEach { it.onSessionStateChanged(SessionState.Resumed(session)) }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Reset on every stop, so the idle window counts from the latest move to the background.
        expirationTime = getNewExpirationTime()
        sessionObservers.forEach { it.onSessionStateChanged(SessionState.Paused(session)) }
    }

    companion object {
        private const val SESSION_EXPIRATION_DURATION_IN_MILLIS = 30 * 60 * 1000

        private fun getNewExpirationTime(): Long {
            return getNow() + SESSION_EXPIRATION_DURATION_IN_MILLIS
        }

        private fun getNow(): Long {
            return Calendar.getInstance().time.time
        }
    }
}
