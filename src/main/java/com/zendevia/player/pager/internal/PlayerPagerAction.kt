package com.zendevia.player.pager.internal

/**
 * What [PlayerPagerViewModel] asks the player activity to do.
 */
internal sealed interface PlayerPagerAction {
    /**
     * ShowLoading and HideLoading bracket the feed load. HideLoading is not sent after Finish.
     */
    object ShowLoading : PlayerPagerAction
    object HideLoading : PlayerPagerAction

    /**
     * Shows the pager at the element at [index].
     */
    data class ShowPlayer(val index: Int) : PlayerPagerAction

    /**
     * The feed has nothing to show, so the player closes.
     */
    object Finish : PlayerPagerAction
}
