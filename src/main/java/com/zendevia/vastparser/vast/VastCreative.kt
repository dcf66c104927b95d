package com.zendevia.vastparser.vast

/**
 * Represents a VAST Creative Providing the wrapper for creative elements.
 *
 * @property id The unique identifier for the creative. Optional attribute.
 * @property adId The identifier of the ad that this creative is a part of.
 * @property sequence If the ad contains multiple creatives, each creative should have a different [sequence] value. Optional attribute.
 * @property universalAdId Specifies a digital video identifier. Optional attribute.
 * @property universalAdIdRegistry The registry providing the digital video identifier. Optional attribute.
 * @property linears A list of linear elements that can play in a video player.
 */
data class VastCreative(
    val id: String = "",
    val adId: String = "",
    val sequence: Int = 0,
    val universalAdId: String = "",
    val universalAdIdRegistry: String = "",
    val linears: List<VastLinear> = listOf()
)
