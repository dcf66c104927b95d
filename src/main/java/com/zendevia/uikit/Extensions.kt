/*
 * Turns feed elements into player Playables and answers UI questions about them, such as badge,
 * call to action, resize mode and ad kind. The public FeedElement functions switch on the four
 * element types and hand off to private per-type helpers. Each URL helper scans the video files
 * for HEVC, then H.264. Each Playable helper copies the element's fields into a Playable and keeps
 * the element itself as payload. Livestreams differ: their URL lookup reads the trailer, while
 * their Playable plays the replay URL.
 */
package com.zendevia.uikit

import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Subtitle

/**
 * Matched case-sensitively against each file's format string.
 */
private const val FORMAT_HEVC = "hevc"
private const val FORMAT_H264 = "h264"
/**
 * Compared ignoring case against BetweenVideoAd.videoType to mark programmatic ads.
 */
private const val OPEN_AUCTION_AD_TYPE = "open_auction_ad"

// Prefers the HEVC file, then H.264.
private fun BeforeVideoAd.getUrl(): String =
    video.videoFiles.let { files ->
        var hevc: String? = null
        var h264: String? = null
        for (file in files) {
            when (file.format) {
                FORMAT_HEVC -> {
                    hevc = file.fileUrl
                    // Stops at the first HEVC file, so files after it are never read. With files
                    // [h264 A, h264 B, hevc C] the result is C; with [h264 A, h264 B] it is B,
                    // since each later H.264 file overwrites the earlier one.
                    break
                }
                FORMAT_H264 -> h264 = file.fileUrl
            }
        }
        // An empty file list, or one with neither format, yields an empty string.
        hevc ?: h264 ?: ""
    }

/**
 * Marked as an IMA ad; a non-empty contentId overrides the wrapped video's id.
 */
private fun BeforeVideoAd.toPlayable(contentId: String = ""): Playable =
    Playable(
        id = contentId.ifEmpty { video.id },
        uri = getUrl(),
        title = video.caption ?: "",
        variant = video.variant,
        duration = video.duration ?: 0.0,
        adTagUri = adTagUrl ?: "",
        isAd = true,
        isImaAd = true,
        engagementUrl = video.engagementUrl,
        height = elementHeight,
        width = elementWidth,
        hashtags = video.hashtags,
        subtitles = video.videoSubtitles.map { it.toSubtitle() },
        payload = this
    )

// Prefers the HEVC file, then H.264, then the ad's own file URL.
private fun BetweenVideoAd.getUrl(): String =
    videoFiles.let { files ->
        var hevc: String? = null
        var h264: String? = null
        for (file in files) {
            when (file.format) {
                FORMAT_HEVC -> {
                    hevc = file.fileUrl
                    break
                }
                FORMAT_H264 -> h264 = file.fileUrl
            }
        }
        // Unlike the other URL helpers, falls back to the ad's own fileUrl before the empty
        // string.
        hevc ?: h264 ?: fileUrl ?: ""
    }

/**
 * Not marked as IMA; its ad tag comes from vastTag, and no subtitles are passed on.
 */
private fun BetweenVideoAd.toPlayable(contentId: String = ""): Playable =
    Playable(
        id = contentId.ifEmpty { id },
        title = caption ?: "",
        uri = getUrl(),
        variant = variant,
        duration = duration ?: 0.0,
        adTagUri = vastTag ?: "",
        isAd = true,
        isImaAd = false,
        engagementUrl = engagementUrl,
        height = elementHeight,
        width = elementWidth,
        hashtags = hashtags,
        payload = this
    )

/**
 * The when has no else branch, so adding a FeedElement subtype stops this from compiling until it
 * gets a branch.
 */
fun FeedElement.getUrl(): String =
    when (this) {
        is BeforeVideoAd -> getUrl()
        is BetweenVideoAd -> getUrl()
        is Livestream -> getUrl()
        is Video -> getUrl()
    }

/**
 * Only Video receives contentId; both ad types get the default empty string, so their id always
 * comes from the element itself.
 */
fun FeedElement.toPlayable(contentId: String = ""): Playable =
    when (this) {
        is BeforeVideoAd -> toPlayable()
        is BetweenVideoAd -> toPlayable()
        is Livestream -> toPlayable()
        is Video -> toPlayable(contentId)
    }

// Prefers the trailer's HEVC file, then H.264.
private fun Livestream.getUrl(): String =
    trailer.videoFiles.let { files ->
        var hevc: String? = null
        var h264: String? = null
        for (file in files) {
            when (file.format) {
                FORMAT_HEVC -> {
                    hevc = file.fileUrl
                    break
                }
                FORMAT_H264 -> h264 = file.fileUrl
            }
        }
        hevc ?: h264 ?: ""
    }

/**
 * Plays the replay URL rather than the trailer URL that getUrl returns, or an empty string without
 * a replay; engagement URL, hashtags, height and width are left empty or zero.
 */
fun Livestream.toPlayable(): Playable =
    Playable(
        id = id,
        uri = replay?.replayUrl ?: "",
        title = trailer.caption ?: "",
        variant = variant,
        duration = duration ?: 0.0,
        isAd = false,
        isImaAd = false,
        engagementUrl = "",
        hashtags = emptyList(),
        height = 0,
        width = 0,
        payload = this
    )

// Prefers the HEVC file, then H.264.
private fun Video.getUrl(): String =
    videoFiles.let { files ->
        var hevc: String? = null
        var h264: String? = null
        for (file in files) {
            when (file.format) {
                FORMAT_HEVC -> {
                    hevc = file.fileUrl
                    break
                }
                FORMAT_H264 -> h264 = file.fileUrl
            }
        }
        hevc ?: h264 ?: ""
    }

/**
 * A non-empty contentId replaces the video's own id; no ad tag is set.
 */
private fun Video.toPlayable(contentId: String = ""): Playable =
    Playable(
        id = contentId.ifEmpty { id },
        uri = getUrl(),
        title = caption ?: "",
        variant = variant,
        duration = duration ?: 0.0,
        adTagUri = "",
        isAd = false,
        isImaAd = false,
        engagementUrl = engagementUrl,
        height = elementHeight,
        width = elementWidth,
        hashtags = hashtags,
        subtitles = videoSubtitles.map { it.toSubtitle() },
        payload = this
    )

/**
 * The badge's name, or null when the element has no badge or is of another type.
 */
fun FeedElement.getBadge(): String? {
    // The else branch returns null from the function directly; for the other types toString turns
    // the badge into its name, and a null badge stays null.
    return when (this) {
        is Video -> badge
        is BeforeVideoAd -> video.badge
        is BetweenVideoAd -> badge
        else -> return null
    }?.toString()
}

fun FeedElement.getResizeMode(): ResizeMode =
    if (this.isHorizontalVideo()) ResizeMode.FIT else ResizeMode.ZOOM

/**
 * Returns null only for types outside the three listed, such as Livestream; otherwise true when a
 * callToAction is present and false when it is null.
 */
fun FeedElement.hasCta(): Boolean? {
    return when (this) {
        is BeforeVideoAd -> video.callToAction
        is Video -> callToAction
        is BetweenVideoAd -> callToAction
        else -> return null
    }?.run { true } ?: false
}

/**
 * A null receiver gives false.
 */
fun FeedElement?.isAd(): Boolean =
    this is BeforeVideoAd || this is BetweenVideoAd

/**
 * A null receiver or a null videoType gives false.
 */
private fun BetweenVideoAd?.isProgrammaticAdVideo(): Boolean = this?.videoType?.equals(OPEN_AUCTION_AD_TYPE, ignoreCase = true) == true

/**
 * True for every BetweenVideoAd that is not open auction, including one whose videoType is null.
 */
fun FeedElement.nativeContent(): Boolean =
    this is BetweenVideoAd && !isProgrammaticAdVideo()

/**
 * Copies key, locale and url one to one into the player's Subtitle.
 */
private fun VideoSubtitle.toSubtitle(): Subtitle =
    Subtitle(
        key = key,
        locale = locale,
        url = url
    )
