/*
 * Checks that LiveBadgeView inflates its layout into itself. After setBadgeType(Replay), binding
 * the badge directly finds both state children, and only the replay one is visible, showing
 * REPLAY.
 */
package com.zendevia.player.common.widget.livebadge

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveBadgeViewTest {

    @Test
    fun `badge inflates its layout through the binding and shows one state`() {
        // setup() drives the activity to resumed, so the badge is attached when its state is set.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val badge = LiveBadgeView(activity)
        activity.setContentView(badge)

        badge.setBadgeType(LiveBadgeView.BadgeType.Replay)

        // bind throws if the ids are not found under the badge, so this also checks where the
        // layout was inflated.
        val binding = com.zendevia.player.common.databinding.FwPlayerCommonViewLiveBadgeBinding.bind(badge)
        assertEquals(View.GONE, binding.fwPlayerCommonLive.visibility)
        assertEquals(View.VISIBLE, binding.fwPlayerCommonReplay.visibility)
        assertEquals("REPLAY", binding.fwPlayerCommonReplay.text.toString())
    }
}
