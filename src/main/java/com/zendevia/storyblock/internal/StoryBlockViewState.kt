package com.zendevia.storyblock.internal

/**
 * What the story block view shows: the loader, or the player pager of the feed.
 */
internal sealed interface StoryBlockViewState {
    /**
     * The starting state, until loadStoryBlock runs.
     */
    object Loading : StoryBlockViewState

    /**
     * The pager can be shown; it fills in as the feed's elements arrive.
     */
    object PlayerReady : StoryBlockViewState

    /**
     * The feed's first page is in.
     */
    object Loaded : StoryBlockViewState
}
