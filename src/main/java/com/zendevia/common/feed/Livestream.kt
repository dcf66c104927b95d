/*
 * Maps a livestream JSON object to a FeedElement. The SerializedName annotations set each JSON key
 * and its order. The Ignore-marked element properties are computed once, at construction, from the
 * constructor values. Most of them come from the trailer Video, so the share link, caption,
 * frameless flag and poster values describe the trailer.
 */
package com.zendevia.common.feed

import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.Product
import com.zendevia.json.Ignore
import com.zendevia.json.SerializedName

data class Livestream(
    @SerializedName(name = "id", order = 0)
    val id: String,
    @SerializedName(name = "actionUrl", order = 1)
    val actionUrl: String,
    @SerializedName(name = "duration", order = 2)
    val duration: Double?,
    @SerializedName(name = "endedAt", order = 3)
    private val endedAtStr: String?,
    @SerializedName(name = "playbackUrl", order = 4)
    val playbackUrl: String?,
    @SerializedName(name = "products", order = 5)
    val products: List<Product>,
    @SerializedName(name = "providerInfo", order = 6)
    val providerInfo: LivestreamProviderInfo,
    @SerializedName(name = "replay", order = 7)
    val replay: LivestreamReplay?,
    @SerializedName(name = "scheduledAt", order = 8)
    private val scheduledAtStr: String,
    @SerializedName(name = "startedAt", order = 9)
    val startedAtStr: String?,
    @SerializedName(name = "status", order = 10)
    val status: LivestreamStatus,
    @SerializedName(name = "trailer", order = 11)
    val trailer: Video,
    @SerializedName(name = "variant", order = 12)
    val variant: String
) : FeedElement {
    companion object {
        const val serialVersionUID = 1L
    }

    /**
     * This is the only mutable property and starts as null. Because it is declared in the body,
     * equals, hashCode and copy ignore it, so a copy() starts with null again.
     */
    @Ignore
    override var elementFeedResource: FeedResource? = null

    @Ignore
    override val elementId = id

    @Ignore
    override val elementVariant: String = variant

    /**
     * Null if the trailer has no share object or that object has no link.
     */
    @Ignore
    override val elementShareUrl = trailer.share?.shareLink

    /**
     * A missing trailer caption becomes an empty string.
     */
    @Ignore
    override val elementCaption: String = trailer.caption ?: ""

    /**
     * Livestreams never report a size, so both dimensions stay null.
     */
    @Ignore
    override val elementHeight: Int? = null

    @Ignore
    override val elementWidth: Int? = null

    /**
     * Exact, case-sensitive match, so a null or any other video type gives false.
     */
    @Ignore
    override val isFrameless = trailer.videoType == "frameless"

    @Ignore
    override val elementVideoPosterUrl = trailer.elementVideoPosterUrl

    @Ignore
    override val elementVideoPosterId = trailer.elementVideoPosterId
}
