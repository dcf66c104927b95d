package com.zendevia.json.internal

import com.zendevia.json.Deserializer
import com.zendevia.json.FwJson
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Deserializes a JSON array of objects into a list, each element through the owning [FwJson].
 * Elements that come back null (such as an interaction of an unknown type) are dropped.
 */
internal class GenericListDeserializer : Deserializer {
    private var fwJson: FwJson? = null

    override fun getFwJson(): FwJson? = fwJson

    /**
     * Set by the owning FwJson; deserialize fails if this was never called.
     */
    override fun setFwJson(fwJson: FwJson) {
        this.fwJson = fwJson
    }

    /**
     * Accepts a List of any element type, so the specific list deserializers must be registered
     * before it.
     */
    override fun canDeserialize(type: Type): Boolean = type.listElementType() != null

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any {
        val elementClass = type.listElementType() as Class<*>
        val array = jsonObject.getJSONArray(name)
        // Each element goes back through its JSON text, so every element must be an object.
        return (0 until array.length()).mapNotNull { fwJson!!.fromJson(array.getJSONObject(it).toString(), elementClass) }
    }
}
