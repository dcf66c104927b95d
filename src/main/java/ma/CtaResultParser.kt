/*
 * Reads JS's CTA reply into a CtaResult. An unmatched status comes out as a null status, and a
 * JSONException makes the whole result null.
 */
package ma

import na.CtaStatus
import org.json.JSONException
import org.json.JSONObject

object CtaResultParser {
    fun parse(json: JSONObject): CtaResult? = try {
        CtaResult(json.enumOrNull<CtaStatus>("status"), json.stringOrNull("message"))
    } catch (e: JSONException) {
        null
    }
}
