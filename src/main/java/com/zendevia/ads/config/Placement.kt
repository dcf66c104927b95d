/*
 * Describes one placement listed by AdConfig: its ad tags, id and type, plus several numeric
 * settings that are declared nullable.
 */
package com.zendevia.ads.config

import com.zendevia.json.SerializedName

internal data class Placement(
    @SerializedName("ad_tags", 0) val adTags: List<AdTag>,
    @SerializedName("ad_video_interval", 1) val adVideoInterval: Int?,
    @SerializedName("id", 2) val id: String,
    @SerializedName("initial_offset", 3) val initialOffset: Int?,
    @SerializedName("placement_type", 4) val placementType: String,
    @SerializedName("refresh_interval", 5) val refreshInterval: Int?,
    @SerializedName("positions", 6) val positions: List<Int>?,
)
