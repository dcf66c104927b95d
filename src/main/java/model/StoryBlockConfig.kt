package model

import java.io.Serializable

/**
 * JS's "videoPlayerConfiguration" / "storyBlockConfiguration": {playerStyle: "fit" | "fullBleed", showShareButton,
 * showMuteButton, autoplay}.
 */
data class StoryBlockConfig(
    val playerStyle: String? = null,
    val showShareButton: Boolean? = null,
    val showMuteButton: Boolean? = null,
    val autoplay: Boolean? = null,
) : Serializable
