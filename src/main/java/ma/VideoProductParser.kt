package ma

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads JS's hydration reply: [{productId, name, description, isAvailable, variants: [{id, name, url, imageUrl,
 * isAvailable, price: {value, currency}}]}]. A missing isAvailable counts as available; a malformed reply gives null.
 */
object VideoProductParser {
    /**
     * One malformed product or variant makes the whole reply null, not a shorter list. An empty
     * array gives an empty list.
     */
    fun parse(array: JSONArray): List<VideoProduct>? = try {
        (0 until array.length()).map { product(array.getJSONObject(it)) }
    } catch (e: JSONException) {
        null
    }

    private fun product(json: JSONObject) = VideoProduct(
        productId = json.stringOrNull("productId"),
        name = json.stringOrNull("name"),
        description = json.stringOrNull("description"),
        isAvailable = json.optBoolean("isAvailable", true),
        variants = json.optJSONArray("variants")?.let { variants -> (0 until variants.length()).map { variant(variants.getJSONObject(it)) } },
    )

    private fun variant(json: JSONObject) = VideoProduct.Variant(
        id = json.stringOrNull("id"),
        name = json.stringOrNull("name"),
        url = json.stringOrNull("url"),
        imageUrl = json.stringOrNull("imageUrl"),
        isAvailable = json.optBoolean("isAvailable", true),
        price = json.optJSONObject("price")?.let {
            // A price with a missing or null value still keeps its currency. A non-numeric value
            // throws and nulls the whole reply.
            VideoProduct.Price(if (it.isNull("value")) null else it.getDouble("value"), it.stringOrNull("currency"))
        },
    )
}

/**
 * isNull is true for a missing key as well as JSON null, so both give null.
 */
internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * The constant of [E] named [key]'s value, in any letter case, or null.
 */
internal inline fun <reified E : Enum<E>> JSONObject.enumOrNull(key: String): E? =
    stringOrNull(key)?.let { value -> enumValues<E>().find { it.name.equals(value, ignoreCase = true) } }
