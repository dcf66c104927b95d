package com.zendevia.common.feed

import java.io.Serializable

/**
 * Represents a feed element, which can be a video.
 */
sealed interface FeedElement : Serializable {

    /**
     * Identifier of the feed item.
     */
    val elementId: String

    /**
     * Variant of the feed item.
     */
    val elementVariant: String

    /**
     * Url to be shared in order to play the video.
     */
    val elementShareUrl: String?

    /**
     * Caption of the video, empty if none.
     */
    val elementCaption: String

    /**
     * Whether the video is frameless.
     */
    val isFrameless: Boolean

    /**
     * Thumbnail image URL for video.
     * */
    val elementVideoPosterUrl: String

    /**
     * An id of the thumbnail image for video.
     * */
    val elementVideoPosterId: String

    /**
     *  A value of true indicates a wider than tall video.
     */
    fun isHorizontalVideo(): Boolean = (elementWidth ?: 0) > (elementHeight ?: 0)

    /**
     * Height of the video.
     */
    val elementHeight: Int?

    /**
     * Width of the video.
     */
    val elementWidth: Int?

    /**
     * Reference to the [FeedResource] to which this element belongs.
     * */
    var elementFeedResource: FeedResource?

    companion object {
        // Version marker for Java serialization, kept alongside the one in each implementation.
        internal const val serialVersionUID = 1L
    }
}
