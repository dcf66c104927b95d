/*
 * Checks that the session id survives a background spell just under thirty minutes and is replaced
 * after one of thirty minutes. It also checks that the observer sees the matching sequence of
 * Created, Paused, Resumed, Paused and Created states. The process lifecycle is driven by hand
 * through its LifecycleRegistry, and background time is faked by rewriting the manager's private
 * expiry field through reflection.
 */
package com.zendevia.sessionmanager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {

    private val processLifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    @Test
    fun `session id renews after 30 minutes in background and not before`() {
        // The process registry can still be INITIALIZED in a fresh Robolectric process, and it
        // must reach CREATED before ON_START is a valid event.
        if (processLifecycle.currentState == Lifecycle.State.INITIALIZED) {
            processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
        val sessionManager = SessionManagerFactory.create()
        val states = mutableListOf<SessionState>()
        // The observer is registered before any start or stop, so the first state it records is
        // the Created of firstId.
        sessionManager.registerSessionObserver { states.add(it) }
        val firstId = sessionManager.session

        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // One second short of thirty minutes, so the next start resumes the same session.
        spendInBackground(sessionManager, THIRTY_MINUTES - 1_000)
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The expiry moves back a full thirty minutes, and the next start must then create a new
        // id.
        spendInBackground(sessionManager, THIRTY_MINUTES)
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)

        val renewedId = sessionManager.session
        assertNotEquals(firstId, renewedId)
        assertEquals(
            listOf(
                SessionState.Created(firstId),
                SessionState.Paused(firstId),
                SessionState.Resumed(firstId),
                SessionState.Paused(firstId),
                SessionState.Created(renewedId),
            ),
            states,
        )
    }

    /**
     * The manager reads the wall clock, so time in the background is spent by moving the expiry
     * set at the last stop back by that much.
     */
    private fun spendInBackground(sessionManager: SessionManager, millis: Long) {
        val expirationTime = sessionManager.javaClass.getDeclaredField("expirationTime")
        expirationTime.isAccessible = true
        // Reads and rewrites the field in place. The name must match the manager's field, or
        // getDeclaredField throws NoSuchFieldException.
        expirationTime.setLong(sessionManager, expirationTime.getLong(sessionManager) - millis)
    }

    private companion object {
        /**
         * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
         */
        const val THIRTY_MINUTES = 30 * 60 * 1000L
    }
}
