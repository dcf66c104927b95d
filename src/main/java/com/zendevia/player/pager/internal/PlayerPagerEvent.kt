package com.zendevia.player.pager.internal

/**
 * What the player activity tells [PlayerPagerViewModel].
 */
internal sealed interface PlayerPagerEvent {
    /**
     * The player opens at the element at [selectedIndex] of the feed.
     */
    data class Init(val selectedIndex: Int) : PlayerPagerEvent
}
