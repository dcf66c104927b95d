package com.zendevia.player.pager.livestreamplayer.internal.utils

/**
 * A URL found in a text, with its start and end offsets in that text.
 */
internal data class UrlMatch(
    val url: String,
    val start: Int,
    val end: Int,
)
