/*
 * Builds Livestream test objects by assembling feed-shaped JSON with org.json and reading it
 * through a plain FwJson mapper, so each object goes through the mapper's parsing rules. Tests can
 * vary the id, status, provider name, playback URL and provider payload. Everything else is fixed,
 * including one product and a trailer video whose file URL points at a local green clip.
 */
package com.zendevia.livestream

import com.zendevia.common.feed.Livestream
import com.zendevia.json.FwJsonFactory
import java.io.File
import org.json.JSONObject

/**
 * Livestreams as the feed delivers them, read by the SDK's JSON mapper; their trailer plays the stand-in server's
 * green clip.
 */
object TestLivestreams {

    /** 1 s, 64x64, solid green, H.264 only. */
    val greenClipUri: String = File("stubs/server/data/videos/solid-green.mp4").toURI().toString()

    fun livestream(
        id: String = "l1",
        status: String = "ACTIVE",
        provider: String = "IVS",
        playbackUrl: String? = "https://live.example/$id.m3u8",
        payload: JSONObject? = null,
    ): Livestream = FwJsonFactory.create().fromJson(
        JSONObject()
            .put("id", id)
            .put("actionUrl", "https://shop.example/sale")
            .put("playbackUrl", playbackUrl ?: JSONObject.NULL)
            .put("products", JSONObject("""{"p": [{"externalId": "ext-pr-shoes", "id": "pr-shoes", "name": "Trail shoes",
                "currency": "USD", "options": [], "units": [{"id": "pr-shoes-m", "name": "M", "price": {"amount": 89.0, "currencyCode": "USD"},
                "url": "https://shop.example/shoes", "options": [], "image": {"id": "i", "url": "https://cdn.example/i.png"}}]}]}""")
                .getJSONArray("p"))
            .put("providerInfo", JSONObject().put("name", provider).put("payload", payload ?: JSONObject.NULL))
            .put("scheduledAt", "2026-12-12T18:00:00Z")
            .put("status", status)
            .put("trailer", JSONObject()
                .put("id", "$id-trailer")
                .put("videoFiles", JSONObject("""{"f": [{"id": "f", "fileUrl": "$greenClipUri", "format": "h264", "height": 64, "width": 64}]}""")
                    .getJSONArray("f"))
                .put("videoType", "video")
                .put("caption", "Live: spring sale")
                .put("thumbnailUrl", "https://cdn.example/$id.png")
                .put("engagementUrl", "https://cdn.example/$id/views")
                .put("variant", "default")
                .put("videoPosters", org.json.JSONArray())
                .put("products", org.json.JSONArray())
                .put("duration", 1.0))
            .put("variant", "default")
            .toString(),
        Livestream::class.java
    )
}
