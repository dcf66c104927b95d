/*
 * Viewer count events: each carries a count, either as an update or as a reset.
 */
package com.zendevia.channelconn.viewer

sealed interface ViewerCountEvent {
    val viewerCount: Int

    data class Update(
        override val viewerCount: Int
    ): ViewerCountEvent

    data class Reset(
        override val viewerCount: Int
    ): ViewerCountEvent
}
