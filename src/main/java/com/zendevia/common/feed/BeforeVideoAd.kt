/*
 * Wraps a Video as a FeedElement and copies its id, variant, share link, caption, size and poster
 * once, at construction. A missing share link or caption becomes an empty string. The derived
 * fields and the mutable ad tag URL are marked Ignore.
 */
package com.zendevia.common.feed

import com.zendevia.common.video.VideoPoster
import com.zendevia.json.Ignore
import com.zendevia.json.SerializedName

data class BeforeVideoAd(
    @SerializedName("video", 0) val video: Video,
) : FeedElement {
    @Ignore
    override val elementId: String = video.id

    @Ignore
    override val elementVariant: String = video.variant

    @Ignore
    override val elementShareUrl: String = video.share?.shareLink ?: ""

    @Ignore
    override val elementCaption: String = video.caption ?: ""

    /**
     * True only when videoType equals exactly "frameless".
     */
    @Ignore
    override val isFrameless: Boolean = video.videoType == "frameless"

    @Ignore
    override var elementFeedResource: FeedResource? = null

    /**
     * The poster is picked twice, once here for its URL and once for its id, both from the same
     * posters and thumbnail URL.
     */
    @Ignore
    override val elementVideoPosterUrl: String = getPoster().url

    @Ignore
    override val elementVideoPosterId: String = getPoster().id

    @Ignore
    override val elementHeight: Int? = video.elementHeight

    @Ignore
    override val elementWidth: Int? = video.elementWidth

    @Ignore
    var adTagUrl: String? = null

    private fun getPoster(): VideoPoster {
        return video.videoPosters.pickPoster(video.thumbnailUrl)
    }

    companion object {
        const val serialVersionUID = 1L
    }
}
