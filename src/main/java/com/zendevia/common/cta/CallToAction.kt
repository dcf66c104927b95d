/*
 * Holds a call-to-action's type, translated type label, tracking URL and target URL as an
 * immutable serializable value. Each field carries a key, an index and, for three fields, an
 * alternate snake_case key.
 */
package com.zendevia.common.cta

import com.zendevia.json.SerializedName
import java.io.Serializable

data class CallToAction(
    @SerializedName("type", 0) val type: ActionType,
    @SerializedName("typeTranslation", 1, alternate = ["action_type_translation"]) val typeTranslation: String,
    @SerializedName("trackUrl", 2, alternate = ["track_url"]) val trackUrl: String,
    @SerializedName("url", 3, alternate = ["action_url"]) val actionUrl: String,
) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
