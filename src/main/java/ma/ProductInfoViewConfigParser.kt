/*
 * Reads JS's product info view settings into a ProductInfoViewConfig. If the linkConfig or
 * ctaConfig object is absent, that part is null, and a JSONException from any read makes the whole
 * result null.
 */
package ma

import na.CtaText
import org.json.JSONException
import org.json.JSONObject

object ProductInfoViewConfigParser {
    fun parse(json: JSONObject): ProductInfoViewConfig? = try {
        ProductInfoViewConfig(
            linkConfig = json.optJSONObject("linkConfig")?.let {
                // A missing or JSON-null enabled stays null instead of taking a default.
                ProductInfoViewConfig.LinkConfig(if (it.isNull("enabled")) null else it.getBoolean("enabled"))
            },
            ctaConfig = json.optJSONObject("ctaConfig")?.let { ProductInfoViewConfig.CtaConfig(it.enumOrNull<CtaText>("text")) },
        )
    } catch (e: JSONException) {
        null
    }
}
