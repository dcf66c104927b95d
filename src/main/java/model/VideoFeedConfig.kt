package model

import java.io.Serializable

/**
 * JS's "videoFeedConfiguration": {backgroundColor: "#rrggbb", showPlayIcon, showTitle}.
 */
data class VideoFeedConfig(
    val backgroundColor: String? = null,
    val showPlayIcon: Boolean? = null,
    val showTitle: Boolean? = null,
) : Serializable
