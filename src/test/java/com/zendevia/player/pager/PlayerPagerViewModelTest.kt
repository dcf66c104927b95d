/*
 * Checks the order of actions PlayerPagerViewModel emits after Init, with TestFeed.Repository as
 * its feed. actionsOnInit sends Init, then blocks until exactly count actions have been collected.
 */
package com.zendevia.player.pager

import com.zendevia.player.pager.TestFeed.video
import com.zendevia.player.pager.internal.PlayerPagerAction
import com.zendevia.player.pager.internal.PlayerPagerEvent
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerPagerViewModelTest {

    /**
     * take(count) ends collection; if fewer actions arrive and the flow does not end, the test
     * hangs.
     */
    private fun actionsOnInit(repository: TestFeed.Repository, selectedIndex: Int, count: Int): List<PlayerPagerAction> {
        val viewModel = PlayerPagerViewModel(repository)
        viewModel.onEvent(PlayerPagerEvent.Init(selectedIndex))
        return runBlocking { viewModel.viewActions.take(count).toList() }
    }

    @Test
    fun `a loaded feed shows the pager at the selected element, an empty one is loaded first`() {
        val shown = listOf(PlayerPagerAction.ShowLoading, PlayerPagerAction.ShowPlayer(1), PlayerPagerAction.HideLoading)

        assertEquals(shown, actionsOnInit(TestFeed.Repository(listOf(video("blue"), video("green"))), 1, 3))
        // The feed starts empty, and loading fills it from the second list, which gives the same
        // three actions.
        assertEquals(shown, actionsOnInit(TestFeed.Repository(emptyList(), listOf(video("blue"), video("green"))), 1, 3))
    }

    @Test
    fun `a feed that stays empty closes the player`() {
        // Loading an empty list returns an Error, so the player finishes right after ShowLoading.
        assertEquals(
            listOf(PlayerPagerAction.ShowLoading, PlayerPagerAction.Finish),
            actionsOnInit(TestFeed.Repository(emptyList()), 0, 2),
        )
    }
}
