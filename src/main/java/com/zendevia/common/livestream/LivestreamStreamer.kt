/*
 * Value for a streamer identified by numeric uid and username.
 */
package com.zendevia.common.livestream

data class LivestreamStreamer(
    val uid: Int,
    val username: String,
)
