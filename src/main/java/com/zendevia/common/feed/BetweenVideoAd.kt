package com.zendevia.common.feed

import com.zendevia.common.cta.CallToAction
import com.zendevia.common.product.Product
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoFiles
import com.zendevia.common.video.VideoPoster
import com.zendevia.json.Ignore
import com.zendevia.json.SerializedName

/**
 * FeedElement representing a Video Ad.
 *
 * @param id Unique BetweenVideoAd identifier.
 * @param videoFiles List of renditions of the video.
 * @param videoType Type of the video; "frameless" marks a frameless video.
 * @param caption Optional text of the video item.
 * @param variant Variant of the video item.
 * @param share [ShareLink] data.
 * @param thumbnailUrl Thumbnail image for video, used when no poster matches.
 * @param videoPosters List of thumbnail images for video, one of them is picked as the poster.
 * @param products Product item data.
 * @param callToAction [CallToAction] data.
 * @param duration Value of [duration], 'null' indicates a value for this property was not provided.
 * @param badge [Badge] data - can be null.
 * @param engagementUrl An url from where the engagement feed item data are received.
 * @param hashtags A list of hashtags that describe content of the video.
 * @param elementHeight Height of the video.
 * @param elementWidth Width of the video.
 * @param vastTag An optional VAST tag url for the video ad.
 * */
data class BetweenVideoAd(
    @SerializedName(order = 0, name = "id")
    val id: String,
    @SerializedName(order = 1, name = "videoFiles")
    val videoFiles: List<VideoFiles>,
    @SerializedName(order = 2, name = "videoType")
    val videoType: String?,
    @SerializedName(order = 3, name = "caption")
    val caption: String?,
    @SerializedName(order = 4, name = "variant")
    val variant: String,
    @SerializedName(order = 5, name = "share")
    val share: ShareLink? = null,
    @SerializedName(order = 6, name = "thumbnailUrl")
    val thumbnailUrl: String,
    @SerializedName(order = 7, name = "videoPosters")
    val videoPosters: List<VideoPoster>,
    @SerializedName(order = 8, name = "products")
    val products: List<Product>?,
    @SerializedName(order = 9, name = "callToAction")
    val callToAction: CallToAction?,
    @SerializedName(order = 10, name = "duration")
    val duration: Double?,
    @SerializedName(order = 11, name = "badge")
    var badge: Badge?,
    @SerializedName(order = 12, name = "engagementUrl")
    val engagementUrl: String,
    @SerializedName(order = 15, name = "hashtags")
    val hashtags: List<String> = emptyList(),
    @SerializedName(order = 16, name = "height")
    override val elementHeight: Int? = null,
    @SerializedName(order = 17, name = "width")
    override val elementWidth: Int? = null,
    @SerializedName(order = 18, name = "vast_tag")
    val vastTag: String? = null
) : FeedElement {

    /**
     * Reference to the [FeedResource] to which this [BetweenVideoAd] element belongs.
     * */
    @Ignore
    override var elementFeedResource: FeedResource? = null

    /**
     * Held outside the serialized fields; it starts null on every instance and is set only after
     * construction.
     */
    @Ignore
    var fileUrl: String? = null

    /**
     * Derived once at construction from the constructor values, so these copies cannot drift from
     * the serialized fields.
     */
    @Ignore
    override val elementId: String = id

    @Ignore
    override val elementVariant: String = variant

    /**
     * An absent share link becomes an empty string, so callers never see null here.
     */
    @Ignore
    override val elementShareUrl: String = share?.shareLink ?: ""

    @Ignore
    override val elementCaption: String = caption ?: ""

    /**
     * Only an exact, case-sensitive "frameless" counts; any other value, or null, gives false.
     */
    @Ignore
    override val isFrameless: Boolean = videoType == "frameless"

    /**
     * Each read of poster calls pickPoster again, so the poster is picked twice here, once for the
     * url and once for the id. Both values are fixed at construction.
     */
    @Ignore
    override val elementVideoPosterUrl: String = poster.url

    /**
     * For the id to match the url, pickPoster must give the same result for the same inputs.
     */
    @Ignore
    override val elementVideoPosterId: String = poster.id

    /**
     * Poster picked from [videoPosters], falling back to [thumbnailUrl].
     */
    private val poster: VideoPoster
        get() = pickPoster(
            posters = videoPosters,
            defaultPosterUrl = thumbnailUrl
        )

    companion object {
        // Version marker for Java serialization of saved ads. Change it only when old serialized
        // data should be rejected.
        internal const val serialVersionUID = 1L
    }
}
