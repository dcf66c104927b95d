/*
 * Turns a FeedResource into the tracking fields it yields: a context-type label, its channel id
 * and its playlist id, each worked out once when the object is built.
 */
package com.zendevia.datatracking.internal.utility

import com.zendevia.common.feed.FeedResource

internal class FeedResourceInfoProvider(val feedResource: FeedResource) {

    /**
     * Discovery is matched as a single object rather than with is, and every case is listed with
     * no else, so a new FeedResource subtype makes this when fail to compile until it is added.
     */
    val contextType = when (feedResource) {
        is FeedResource.Channel -> "channel"
        is FeedResource.ChannelHashtag -> "channel_hashtag"
        is FeedResource.DynamicContent -> "dynamic_content"
        is FeedResource.Playlist -> "playlist"
        is FeedResource.Sku -> "sku"
        FeedResource.Discovery -> "discover"
        is FeedResource.ShareUrl -> "share_url"
    }

    /**
     * Discovery and ShareUrl carry no channel, so channelId is null for them.
     */
    val channelId = when (feedResource) {
        is FeedResource.Channel -> feedResource.channelId
        is FeedResource.ChannelHashtag -> feedResource.channelId
        is FeedResource.DynamicContent -> feedResource.channelId
        is FeedResource.Playlist -> feedResource.channelId
        is FeedResource.Sku -> feedResource.channelId
        FeedResource.Discovery -> null
        is FeedResource.ShareUrl -> null
    }

    /**
     * Only Playlist yields a playlistId; every other case gives null.
     */
    val playlistId = when (feedResource) {
        is FeedResource.Playlist -> feedResource.playlistId
        FeedResource.Discovery -> null
        is FeedResource.Channel -> null
        is FeedResource.ChannelHashtag -> null
        is FeedResource.DynamicContent -> null
        is FeedResource.ShareUrl -> null
        is FeedResource.Sku -> null
    }
}
