package com.zendevia.vastparser.vast

/**
 * Represents a VAST InLine ad, or a Wrapper, which holds the same elements and names in
 * [vastAdTagUri] the VAST document of the ad it wraps.
 *
 * @property adSystem The name of the ad server that returned the ad.
 * @property adTitle The common name of the ad.
 * @property description A longer description of the ad.
 * @property error A URL to request when the ad cannot be played.
 * @property impressionUrl A URL to request when the ad is shown.
 * @property creatives List of [VastCreative] objects.
 * @property vastAdTagUri The URL of the wrapped VAST document; empty for an InLine ad.
 */
data class VastInLine(
    val adSystem: String = "",
    val adTitle: String = "",
    val description: String = "",
    val error: String = "",
    val impressionUrl: String = "",
    val creatives: List<VastCreative> = listOf(),
    val vastAdTagUri: String = ""
)
