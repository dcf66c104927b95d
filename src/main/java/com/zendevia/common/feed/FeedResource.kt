/*
 * Describes where a feed loads its content from, as a closed set of Serializable variants: a
 * channel, a hashtag-filtered channel, a playlist, a share URL, a product list, dynamic
 * parameters, or discovery. Each variant's init block validates its required fields with check, so
 * an empty value throws IllegalStateException while the object is being constructed.
 */
package com.zendevia.common.feed

import java.io.Serializable

sealed interface FeedResource : Serializable {

    companion object {
        const val serialVersionUID = 1L
    }

    data class Channel @JvmOverloads constructor(
        val channelId: String
    ) : FeedResource {
        init {
            // For example, Channel("") throws IllegalStateException, because check is used rather
            // than require.
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
        }
    }

    data class ChannelHashtag @JvmOverloads constructor(
        val channelId: String,
        val hashtagFilterExpression: String
    ) : FeedResource {
        init {
            // Only the channel ID is validated, so an empty hashtag filter expression is accepted.
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
        }
    }

    data class Playlist @JvmOverloads constructor(
        val channelId: String,
        val playlistId: String
    ) : FeedResource {
        init {
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
            check(playlistId.isNotEmpty()) { "Provided playlist ID is empty" }
        }
    }

    data class ShareUrl @JvmOverloads constructor(
        val url: String
    ) : FeedResource {
        init {
            check(url.isNotEmpty()) { "Provided url is empty" }
        }
    }

    /**
     * Sku is a plain class rather than a data class, so two instances with equal fields are
     * neither equal nor share a hash code.
     */
    class Sku @JvmOverloads constructor(
        val channelId: String,
        val productIds: List<String>
    ) : FeedResource {
        init {
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
            // The list needs at least one entry, but the individual product IDs are not checked
            // for emptiness.
            check(productIds.isNotEmpty()) { "Provided list of product ids is empty" }
        }
    }

    data class DynamicContent @JvmOverloads constructor(
        val channelId: String,
        val parameters: Map<String, List<String>>
    ) : FeedResource {
        init {
            // The parameters map is not validated and may be empty.
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
        }
    }

    /**
     * A singleton that carries no data.
     */
    object Discovery : FeedResource
}
