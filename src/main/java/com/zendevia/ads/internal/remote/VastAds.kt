/*
 * Wraps a list of VastAd records under the single ads key, which is null by default.
 */
package com.zendevia.ads.internal.remote

import com.zendevia.json.SerializedName

internal data class VastAds(
    @SerializedName(name = "ads", order = 0)
    val ads: List<VastAd>? = null
)
