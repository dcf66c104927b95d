/*
 * Each class accepts one value type and reads the field of that name from the given object with
 * the matching org.json getter, returning the result boxed as Any. A missing key or a value the
 * getter cannot convert throws JSONException.
 */
package com.zendevia.json.internal

import com.zendevia.json.Deserializer
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Deserializers of single strings, numbers and booleans, for both the boxed and the primitive
 * types.
 */
internal class StringDeserializer : Deserializer {
    /**
     * Kotlin String and String? share this one Java class, so both kinds of property match.
     */
    override fun canDeserialize(type: Type): Boolean = type == String::class.java

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any = jsonObject.getString(name)
}

internal class IntDeserializer : Deserializer {
    /**
     * Both forms are checked because a plain Kotlin Int property is the primitive int in Java,
     * while Int? or a generic use is java.lang.Integer.
     */
    override fun canDeserialize(type: Type): Boolean =
        type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any = jsonObject.getInt(name)
}

internal class LongDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean =
        type == Long::class.javaObjectType || type == Long::class.javaPrimitiveType

    /**
     * The Long, Double and Boolean classes below follow the same boxed-or-primitive rule.
     */
    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any = jsonObject.getLong(name)
}

internal class DoubleDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean =
        type == Double::class.javaObjectType || type == Double::class.javaPrimitiveType

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any = jsonObject.getDouble(name)
}

internal class BooleanDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean =
        type == Boolean::class.javaObjectType || type == Boolean::class.javaPrimitiveType

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any = jsonObject.getBoolean(name)
}
