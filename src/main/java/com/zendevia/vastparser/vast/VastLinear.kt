package com.zendevia.vastparser.vast

/**
 * Represents a VAST Linear creative: a video played before, between or after the content.
 *
 * Every tracking URL is empty when the Linear has no Tracking element for its event.
 *
 * @property duration The duration of the creative, as HH:MM:SS or HH:MM:SS.mmm.
 * @property adParameters Data passed to the creative.
 * @property videoClick The click-through, click-tracking and custom-click URLs.
 * @property progressEvents The progress Tracking elements, each with its offset.
 * @property mediaFiles The renditions of the creative.
 */
data class VastLinear(
    val duration: String = "",
    val adParameters: String = "",
    val videoClick: VastVideoClick = VastVideoClick(),
    val creativeViewUrl: String = "",
    val startTrackingUrl: String = "",
    val firstQuartileTrackingUrl: String = "",
    val midpointTrackingUrl: String = "",
    val thirdQuartileTrackingUrl: String = "",
    val completeTrackingUrl: String = "",
    val muteUrl: String = "",
    val unmuteUrl: String = "",
    val pauseUrl: String = "",
    val resumeUrl: String = "",
    val rewindUrl: String = "",
    val fullscreenUrl: String = "",
    val exitFullscreenUrl: String = "",
    val acceptInvitationUrl: String = "",
    val closeLinearUrl: String = "",
    val progressEvents: List<VastProgressEvent> = listOf(),
    val mediaFiles: List<VastMediaFile> = listOf()
)
