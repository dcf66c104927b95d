/*
 * Serializable, JSON-mapped wrapper holding one share URL string; Video reads it for its share
 * URL.
 */
package com.zendevia.common.feed

import com.zendevia.json.SerializedName

import java.io.Serializable

data class ShareLink(
    @SerializedName("shareLink", order = 0)
    val shareLink: String
) : Serializable
{
    companion object {
        const val serialVersionUID: Long = 1L
    }
}
