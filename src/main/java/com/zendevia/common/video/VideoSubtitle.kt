package com.zendevia.common.video

import com.zendevia.json.SerializedName
import java.io.Serializable

/**
 * Information related to video subtitle.
 *
 * @property key Id of subtitle
 * @property locale Supported locale
 * @property url Url for downloading subtitle
 */
data class VideoSubtitle(
    @SerializedName(name = "key", order = 0)
    val key: String,
    @SerializedName(name = "locale", order = 1)
    val locale: String,
    @SerializedName(name = "url", order = 2)
    val url: String
) : Serializable {
    /**
     * Pins the Java serialization version; changing properties without raising it breaks reading
     * previously serialized subtitles.
     */
    companion object {
        const val serialVersionUID: Long = 1
    }
}
