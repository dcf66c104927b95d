/*
 * Immutable description of a video that analytics events embed. Data-class equality compares every
 * field, including the hashtag list.
 */
package com.zendevia.analyticsevents

data class VideoInfo(
    val id: String,
    val caption: String,
    val duration: Double,
    val badge: String?,
    val playerHeight: Int?,
    val playerWidth: Int?,
    val hasCta: Boolean,
    val isAd: Boolean,
    val hashtags: List<String>,
    val feedType: String,
    val channelId: String?,
    val playlistId: String?,
)
