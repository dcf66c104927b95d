/*
 * Click URLs for one video; only clickThroughUrl can be reassigned after construction.
 */
package com.zendevia.vastparser.vast

data class VastVideoClick(
    var clickThroughUrl: String = "",
    val clickTrackingUrl: String = "",
    val customClickUrl: String = ""
)
