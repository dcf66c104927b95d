/*
 * Holds one media file's attributes, with strings defaulting to empty and numbers to zero.
 */
package com.zendevia.vastparser.vast

data class VastMediaFile(
    val id: String = "",
    val delivery: String = "",
    val type: String = "",
    val bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val scalable: Boolean = false,
    val maintainAspectRatio: Boolean = false,
    val url: String = ""
)
