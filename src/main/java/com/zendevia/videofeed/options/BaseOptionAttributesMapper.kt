/*
 * Turns the feed-source attributes of a styled attribute array into a BaseOption. The integer
 * source attribute picks Discovery, Channel or Playlist. Only Channel and Playlist read ids: the
 * channel id for both, and the playlist id for Playlist as well. An unknown integer or a missing
 * id throws IllegalStateException.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray

import com.zendevia.common.feed.FeedResource
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.BaseOption

internal object BaseOptionAttributesMapper {

    private const val DEFAULT_FEED_RESOURCE_INDEX = 0

    internal fun from(typeArray: TypedArray): BaseOption = BaseOption.Builder()
        .feedResource(typeArray.getFeedResource())
        .build()

    private fun TypedArray.getFeedResource(): FeedResource {
        val value = this.getInt(
            R.styleable.FwVideoFeedView_fw_feedResource,
            DEFAULT_FEED_RESOURCE_INDEX
        )

        // When the attribute is unset the value is 0, which gives Discovery and reads no ids. For
        // example, value 2 reads both the channel id and the playlist id.
        return when (value) {
            0 -> FeedResource.Discovery
            1 -> FeedResource.Channel(
                channelId = this.getChannelId()
            )

            2 -> FeedResource.Playlist(
                channelId = this.getChannelId(),
                playlistId = this.getPlaylistId()
            )

            else -> error("Illegal feed resource")
        }
    }

    private fun TypedArray.getChannelId(): String =
        this.getString(R.styleable.FwVideoFeedView_fw_channelId).orEmpty().apply {
            // orEmpty turns an absent attribute into an empty string, so this check rejects both
            // missing and blank ids.
            check(!isNullOrBlank()) { "Illegal Channel ID" }
        }

    private fun TypedArray.getPlaylistId(): String =
        this.getString(R.styleable.FwVideoFeedView_fw_playlistId).orEmpty().apply {
            check(!isNullOrBlank()) { "Illegal Playlist ID" }
        }
}
