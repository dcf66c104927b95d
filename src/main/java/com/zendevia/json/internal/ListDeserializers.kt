/*
 * Each class accepts a List type only when listElementType resolves its element to one exact boxed
 * class, so a List<Any>, a Set or a raw type matches none of them. deserialize then reads the
 * array stored under name in the given object and builds a list of the same length, one typed
 * org.json getter per index. A missing key or an element the getter cannot convert throws
 * JSONException, so no element is skipped.
 */
package com.zendevia.json.internal

import com.zendevia.json.Deserializer
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Deserializers of JSON arrays of strings, numbers and booleans into lists.
 */
internal class StringListDeserializer : Deserializer {
    /**
     * A `? extends String` argument is unwrapped to String by listElementType, so it matches here
     * as well.
     */
    override fun canDeserialize(type: Type): Boolean = type.listElementType() == String::class.java

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any =
        jsonObject.getJSONArray(name).let { array -> List(array.length()) { array.getString(it) } }
}

internal class IntListDeserializer : Deserializer {
    /**
     * The check uses the boxed class because a generic type argument is never primitive;
     * Int::class.javaObjectType is java.lang.Integer.
     */
    override fun canDeserialize(type: Type): Boolean = type.listElementType() == Int::class.javaObjectType

    /**
     * org.json narrows each number to int, so a JSON 2.7 is read as 2.
     */
    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any =
        jsonObject.getJSONArray(name).let { array -> List(array.length()) { array.getInt(it) } }
}

internal class LongListDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean = type.listElementType() == Long::class.javaObjectType

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any =
        jsonObject.getJSONArray(name).let { array -> List(array.length()) { array.getLong(it) } }
}

internal class DoubleListDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean = type.listElementType() == Double::class.javaObjectType

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any =
        jsonObject.getJSONArray(name).let { array -> List(array.length()) { array.getDouble(it) } }
}

internal class BooleanListDeserializer : Deserializer {
    override fun canDeserialize(type: Type): Boolean = type.listElementType() == Boolean::class.javaObjectType

    override fun deserialize(type: Type, name: String, jsonObject: JSONObject): Any =
        jsonObject.getJSONArray(name).let { array -> List(array.length()) { array.getBoolean(it) } }
}
