package model

import org.json.JSONException
import org.json.JSONObject

object VideoFeedConfigParser {
    /**
     * Null when a key holds a value of the wrong type.
     */
    fun parse(json: JSONObject): VideoFeedConfig? = try {
        // Missing or null keys leave their field null. A wrongly typed value throws, and the whole
        // config becomes null.
        VideoFeedConfig(json.stringOrNull("backgroundColor"), json.booleanOrNull("showPlayIcon"), json.booleanOrNull("showTitle"))
    } catch (e: JSONException) {
        null
    }
}

object StoryBlockConfigParser {
    /**
     * Null when a key holds a value of the wrong type.
     */
    fun parse(json: JSONObject): StoryBlockConfig? = try {
        StoryBlockConfig(
            json.stringOrNull("playerStyle"), json.booleanOrNull("showShareButton"),
            json.booleanOrNull("showMuteButton"), json.booleanOrNull("autoplay"),
        )
    } catch (e: JSONException) {
        null
    }
}

private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * getBoolean throws JSONException on an unreadable value, and parse turns that into null.
 */
private fun JSONObject.booleanOrNull(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)
