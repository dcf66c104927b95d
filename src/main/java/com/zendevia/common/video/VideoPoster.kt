package com.zendevia.common.video

import com.zendevia.json.SerializedName
import java.io.Serializable

/**
 * Video poster (thumbnail) information
 *
 * @property id Unique id of the poster image
 * @property format Image format
 * @property url Poster image url
 */
data class VideoPoster(
    @SerializedName(name = "id", order = 0)
    val id: String,

    @SerializedName(name = "format", order = 1)
    val format: String?,

    @SerializedName(name = "url", order = 2)
    val url: String
) : Serializable {

    /**
     * Pins the Java serialization version; changing properties without raising it breaks reading
     * previously serialized posters.
     */
    companion object {
        const val serialVersionUID: Long = 1
    }
}
