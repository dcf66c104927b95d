/*
 * Models one feed video as read from JSON, with each constructor field bound to a serialized name
 * and order. It exposes the video through the FeedElement interface. The element-prefixed
 * properties are computed once, during construction, from the constructor values. After
 * construction only badge and elementFeedResource can change.
 */
package com.zendevia.common.feed

import com.zendevia.common.Interaction
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.product.Product
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoFiles
import com.zendevia.common.video.VideoPoster
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.json.Ignore
import com.zendevia.json.SerializedName

data class Video(
    @SerializedName("id", order = 0)
    val id: String,
    @SerializedName("videoFiles", order = 1)
    val videoFiles: List<VideoFiles>,
    @SerializedName("videoType", order = 2)
    val videoType: String?,
    @SerializedName("caption", order = 3)
    val caption: String?,
    @SerializedName("variant", order = 4)
    val variant: String,
    @SerializedName("share", order = 5)
    val share: ShareLink? = null,
    @SerializedName("thumbnailUrl", order = 6)
    val thumbnailUrl: String,
    @SerializedName("videoPosters", order = 7)
    val videoPosters: List<VideoPoster>,
    @SerializedName("products", order = 8)
    val products: List<Product>?,
    @SerializedName("callToAction", order = 9)
    val callToAction: CallToAction?,
    @SerializedName("duration", order = 10)
    val duration: Double?,
    @SerializedName("badge", order = 11)
    var badge: Badge?,
    @SerializedName("engagementUrl", order = 12)
    val engagementUrl: String,
    @SerializedName("hashtags", order = 15)
    val hashtags: List<String> = emptyList(),
    @SerializedName("height", order = 16)
    override val elementHeight: Int? = null,
    @SerializedName("width", order = 17)
    override val elementWidth: Int? = null,
    @SerializedName("interactions", order = 18)
    val interactions: List<Interaction> = emptyList(),
    @SerializedName("subtitles", order = 19)
    val videoSubtitles: List<VideoSubtitle> = emptyList()
) : FeedElement {
    /**
     * Mutable link to the owning feed resource. It starts null and has no serialized name, so it
     * must be assigned after construction.
     */
    @Ignore
    override var elementFeedResource: FeedResource? = null

    @Ignore
    override val elementId: String = id

    @Ignore
    override val elementVariant: String = variant

    /**
     * Null whenever the share object is absent.
     */
    @Ignore
    override val elementShareUrl: String? = share?.shareLink

    /**
     * A null caption becomes an empty string, so this property is never null.
     */
    @Ignore
    override val elementCaption: String = caption ?: ""

    /**
     * Case-sensitive exact match; a null or differently cased videoType gives false.
     */
    @Ignore
    override val isFrameless: Boolean = videoType == "frameless"

    /**
     * Reads the poster getter during initialization, which is valid because poster has no backing
     * field. This property and the next each call pickPoster separately over the same posters and
     * thumbnail URL.
     */
    @Ignore
    override val elementVideoPosterUrl: String = poster.url

    @Ignore
    override val elementVideoPosterId: String = poster.id

    // Computed on each access; not a stored field.
    private val poster: VideoPoster
        get() = videoPosters.pickPoster(thumbnailUrl)

    /**
     * Constant identifier for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    companion object {
        const val serialVersionUID = 1L
    }
}
