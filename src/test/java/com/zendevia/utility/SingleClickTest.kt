/*
 * Checks that setOnSingleClick drops a second click 100 ms after the first, using Robolectric's
 * controllable clock, and still counts a click made 600 ms later, so the window is longer than 100
 * ms but ends within that gap.
 */
package com.zendevia.utility

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SingleClickTest {

    @Test
    fun `a double tap inside the single-click window counts once`() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnSingleClick { clicks++ }

        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        view.performClick()
        assertEquals(1, clicks)

        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        view.performClick()
        assertEquals(2, clicks)
    }
}
