package constant

/**
 * The story block's events to JS; each name is also the JS prop (bubbled registration name) that receives it.
 */
enum class StoryBlockEvent(private val value: String) {
    StoryBlockLoadFinished("onStoryBlockLoadFinished"),
    StoryBlockFullScreenStateChanged("onStoryBlockFullScreenStateChanged");

    /**
     * This string goes to receiveEvent as the event name, so it must match the JS prop exactly.
     */
    fun eventName(): String = value
}
