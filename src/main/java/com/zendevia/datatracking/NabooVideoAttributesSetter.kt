/*
 * Writes a serialized video-attribute array into a Naboo request's params under "videos", as a
 * function applied to a request builder.
 */
package com.zendevia.datatracking

import com.zendevia.datatracking.internal.request.NabooRequest
import com.zendevia.datatracking.internal.request.NabooRequestBuilder
import org.json.JSONArray

internal class NabooVideoAttributesSetter(private val nabooVideoAttrs: JSONArray) :
    (NabooRequestBuilder) -> Unit {
    /**
     * The builder must actually be a NabooRequest, or the cast throws.
     */
    override fun invoke(nabooRequest: NabooRequestBuilder) {
        (nabooRequest as NabooRequest).params.put("videos", nabooVideoAttrs.toString())
    }
}
