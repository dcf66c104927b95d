/*
 * Null-returning JSONObject getters and a for-loop iterator over JSONArray.
 */
@file:JvmName("ExtensionsKt")

package com.zendevia.utility.json

import org.json.JSONArray
import org.json.JSONObject

const val NULL = "null"

fun JSONObject.getDoubleOrNull(
    name: String
): Double? {
    return optDouble(name, Double.NaN).takeIf { !it.isNaN() }
}

fun JSONObject.getStringOrNull(
    name: String
): String? {
    // A stored literal "null" string also comes back as null.
    return optString(name, NULL).takeIf { it != NULL }
}

/**
 * Each element is cast to JSONObject, so a non-object entry throws ClassCastException.
 */
operator fun JSONArray.iterator(): Iterator<JSONObject> =
    (0 until this.length()).asSequence().map { this[it] as JSONObject }.iterator()
