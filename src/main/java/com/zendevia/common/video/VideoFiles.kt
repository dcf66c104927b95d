package com.zendevia.common.video

import com.zendevia.json.SerializedName
import java.io.Serializable

/**
 * File information for providing urls and mime types
 *
 * @property id Unique id of the video
 * @property fileUrl Video file url
 * @property format Video format
 * @property hasWatermark Indicates video contains watermark or not
 * @property height Video height
 * @property width Video width
 * @property type Video type
 */
data class VideoFiles(
    @SerializedName(name = "id", order = 0)
    val id: String,
    @SerializedName(name = "fileUrl", order = 1)
    val fileUrl: String,
    @SerializedName(name = "format", order = 2)
    val format: String,
    @SerializedName(name = "hasWatermark", order = 3)
    val hasWatermark: Boolean?,
    @SerializedName(name = "height", order = 4)
    val height: Int?,
    @SerializedName(name = "width", order = 5)
    val width: Int?,
    @SerializedName(name = "type", order = 6)
    val type: String?
) : Serializable {
    /**
     * Pins the Java serialization version, so stored or passed instances stay readable across
     * builds. Changing a property's name or type breaks compatibility with data already written;
     * raise this value only on purpose, since older instances will then fail to deserialize.
     */
    companion object {
        const val serialVersionUID: Long = 1
    }
}
