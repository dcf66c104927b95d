package com.zendevia.json.internal

import com.zendevia.json.Ignore
import com.zendevia.json.SerializedName
import java.lang.reflect.Modifier
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes an object's fields as a JSON object: each under its [SerializedName] name in that order,
 * or under its own name after them. Static fields and fields marked [Ignore] are skipped; null
 * is written as JSON null (so it reads back as null, not as a default), enums by name and
 * collections as arrays.
 */
internal class JsonSerializer {

    fun toJson(obj: Any): String = toJsonObject(obj).toString()

    private fun toJsonObject(obj: Any): JSONObject {
        val json = JSONObject()
        // Synthetic fields such as an inner class's reference to its outer instance are not
        // written.
        obj.javaClass.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && !it.isAnnotationPresent(Ignore::class.java) }
            .sortedBy { it.getAnnotation(SerializedName::class.java)?.order ?: Int.MAX_VALUE }
            .forEach { field ->
                field.isAccessible = true
                val name = field.getAnnotation(SerializedName::class.java)?.name ?: field.name
                // toJsonValue never returns null; org.json's put with a null value removes the key
                // instead of writing JSON null.
                json.put(name, toJsonValue(field.get(obj)))
            }
        return json
    }

    private fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Number, is Boolean -> value
        is Enum<*> -> value.name
        is Collection<*> -> JSONArray(value.map(::toJsonValue))
        else -> toJsonObject(value)
    }
}
