package com.zendevia.player.lifecycle

/**
 * Owner of a playback lifecycle that reports its [PlayerEvent]s to registered observers.
 */
interface PlaybackLifecycleOwner {
    /**
     * Each registered observer receives the owner's later events.
     */
    fun registerObserver(observer: PlaybackEventObserver)
}
