/*
 * The default isInCollapsedStoryBlock is true only when isStoryBlock holds and the full-screen
 * flow's current value is false.
 */
package com.zendevia.player.common.storyblock

import kotlinx.coroutines.flow.StateFlow

interface StoryBlockObservable {
    val isStoryBlock: Boolean
    val isStoryBlockFullScreenStateFlow: StateFlow<Boolean>

    fun isInCollapsedStoryBlock(): Boolean {
        return isStoryBlock && isStoryBlockFullScreenStateFlow.value.not()
    }
}
