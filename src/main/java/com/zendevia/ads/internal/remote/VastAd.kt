/*
 * Holds one ad record as it arrives from a remote source, with each property tied by its
 * annotation to a snake_case name and a fixed order index from 0 to 10.
 */
package com.zendevia.ads.internal.remote

import com.zendevia.common.cta.CallToAction
import com.zendevia.common.video.VideoPoster
import com.zendevia.json.SerializedName

/**
 * Every property has a default, so an instance can be built with no arguments. Only variant is
 * non-nullable. Posters and callToAction default to null, and the rest default to empty or zero
 * values. Posters also accept the alternate key videoPosters.
 */
internal data class VastAd(
    @SerializedName(name = "encoded_id", order = 0)
    val id: String? = "",
    @SerializedName(name = "file_url", order = 1)
    val fileUrl: String? = "",
    @SerializedName(name = "vast_tag", order = 2)
    val vastTag: String? = "",
    @SerializedName(name = "video_type", order = 3)
    val videoType: String? = "",
    @SerializedName(name = "caption", order = 4)
    val caption: String? = "",
    @SerializedName(name = "variant", order = 5)
    val variant: String = "",
    @SerializedName(name = "thumbnail_url", order = 6)
    val thumbnailUrl: String? = "",
    @SerializedName(name = "shares_count", order = 7)
    val sharesCount: Int? = 0,
    @SerializedName(name = "is_liked", order = 8)
    val isLiked: Boolean? = false,
    @SerializedName(name = "video_posters", alternate = ["videoPosters"], order = 9)
    val posters: List<VideoPoster>? = null,
    @SerializedName(name = "action_type", order = 10)
    val callToAction: CallToAction? = null
)
