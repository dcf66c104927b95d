/*
 * Shows that an event published through FwBusFactory.create() reaches a subscriber of a separately
 * created read-only bus.
 */
package com.zendevia.bus

import com.zendevia.analyticsevents.AnalyticsEvent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Test

class FwBusTest {

    @Test
    fun `a read-only bus subscriber gets what FwBus publishes`() = runBlocking {
        val event = object : AnalyticsEvent {}
        val readOnlyBus = FwBusFactory.createReadOnly()
        // UNDISPATCHED starts collecting before publish is called, so the event cannot be
        // published before anyone listens.
        val received = async(start = CoroutineStart.UNDISPATCHED) { readOnlyBus.events.first() }

        FwBusFactory.create().publish(event)

        assertSame(event, received.await())
    }
}
