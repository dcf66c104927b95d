package com.zendevia.videofeed.internal

import com.zendevia.common.feed.FeedElement
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.uikit.getResizeMode
import com.zendevia.uikit.toPlayable

/**
 * Plays one feed item at a time inline, in the player view of its list item.
 */
internal class AutoplayPlayerManager(
    private val embedInstanceId: String,
    private val playerOrchestrator: PlayerOrchestrator,
) {

    /**
     * Stops what played before and plays [feedElement] in [videoPlayerView].
     */
    fun play(feedElement: FeedElement, videoPlayerView: VideoPlayerView) {
        // Releasing first keeps at most one player alive, so playing a second item stops the
        // first.
        playerOrchestrator.release()
        val player = playerOrchestrator.getNewRegularPlayer(feedElement.elementId, videoPlayerView)
        // The view is bound to the new player before prepare hands it the playable.
        videoPlayerView.init(embedInstanceId, player, feedElement.getResizeMode())
        videoPlayerView.prepare(feedElement.toPlayable(), true)
    }

    /**
     * Play still works after this, because play asks for a new player.
     */
    fun stop() {
        playerOrchestrator.release()
    }
}
