package com.zendevia.json

import org.json.JSONException

/**
 * Maps JSON text to the classes whose constructor properties carry [SerializedName], and objects
 * back to JSON text.
 */
interface FwJson {

    /**
     * Builds a [cls] from [json] through its constructor.
     *
     * @throws JSONException when [json] is not a JSON object or does not fit [cls].
     */
    @Throws(JSONException::class)
    fun <T> fromJson(json: String, cls: Class<T>): T

    /**
     * Writes the fields of [obj] as a JSON object, leaving out those marked [Ignore].
     */
    fun toJson(obj: Any): String
}
