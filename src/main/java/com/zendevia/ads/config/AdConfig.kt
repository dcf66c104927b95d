/*
 * Holds one ad configuration as an immutable data class. Each property is bound by annotation to a
 * snake_case key and a sequential number, and the placements are nested as Placement objects.
 */
package com.zendevia.ads.config

import com.zendevia.json.SerializedName

/**
 * Being internal, it is visible only inside its module, and the data class supplies equality and
 * copy.
 */
internal data class AdConfig(
    @SerializedName("ad_target_platform", 0) val adTargetPlatform: String,
    @SerializedName("advertisable_id", 1) val advertisableId: String,
    @SerializedName("advertisable_type", 2) val advertisableType: String,
    @SerializedName("context", 3) val context: String,
    @SerializedName("dedupe_direct_ads", 4) val dedupeDirectAds: Boolean,
    @SerializedName("id", 5) val id: String,
    @SerializedName("placements", 6) val placements: List<Placement>,
    @SerializedName("duplicate_tracking", 7) val duplicateTracking: Boolean
)
