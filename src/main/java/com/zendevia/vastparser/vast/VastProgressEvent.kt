/*
 * Pairs an offset, kept as raw text, with the URL to report.
 */
package com.zendevia.vastparser.vast

data class VastProgressEvent(
    val offset: String,
    val url: String
)
