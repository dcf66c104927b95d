/*
 * Attaches a video-attribute array to a Pixel request under "videos", passing the JSONArray
 * itself, not its string form.
 */
package com.zendevia.datatracking

import com.zendevia.datatracking.internal.request.PixelRequest
import com.zendevia.datatracking.internal.request.PixelRequestBuilder
import org.json.JSONArray

internal class PixelVideoAttributesSetter(private val pixelVideoAttrs: JSONArray) :
    (PixelRequestBuilder) -> Unit {
    /**
     * The cast requires the builder to be a PixelRequest.
     */
    override fun invoke(pixelRequest: PixelRequestBuilder) {
        (pixelRequest as PixelRequest).add("videos", pixelVideoAttrs)
    }
}
