package com.zendevia.json.internal

import com.zendevia.json.Deserializer
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Deserializes an enum constant by its name; an unknown name gives null.
 */
internal class EnumDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean = type is Class<*> && type.isEnum

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any? {
        val value = jsonObject.getString(name)
        // Names match exactly and case-sensitively; a name that matches no constant gives null
        // rather than an error.
        return (type as Class<*>).enumConstants.firstOrNull { (it as Enum<*>).name == value }
    }
}
