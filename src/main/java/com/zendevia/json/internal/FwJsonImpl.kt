package com.zendevia.json.internal

import com.zendevia.json.Deserializer
import com.zendevia.json.FwJson
import com.zendevia.json.SerializedName
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import kotlin.jvm.internal.DefaultConstructorMarker
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a class through the constructor of its [SerializedName] properties, taken in their
 * order. Each value is read by the first of [deserializers] that can read its type, otherwise as a
 * nested object. A missing key gives the constructor default where the class has one, else null;
 * an explicit JSON null gives null.
 */
internal class FwJsonImpl(private val jsonSerializer: JsonSerializer) : FwJson {

    /**
     * Searched in insertion order and the first match wins, so a specific deserializer such as
     * StringListDeserializer must be added before GenericListDeserializer.
     */
    val deserializers: MutableList<Deserializer> = mutableListOf()

    fun addDeserializer(deserializer: Deserializer) {
        deserializers.add(deserializer)
    }

    override fun <T> fromJson(json: String, cls: Class<T>): T = fromJsonObject(JSONObject(json), cls)

    override fun toJson(obj: Any): String = jsonSerializer.toJson(obj)

    @Suppress("UNCHECKED_CAST")
    private fun <T> fromJsonObject(jsonObject: JSONObject, cls: Class<T>): T {
        // A type some deserializer accepts is read from the whole object, with an empty name as
        // the Deserializer contract states.
        findDeserializer(cls)?.let { return it.deserialize(cls, "", jsonObject) as T }

        val fields = cls.declaredFields
            .filter { it.isAnnotationPresent(SerializedName::class.java) }
            .sortedBy { it.serializedName.order }
        // Worked out before reading: true only when neither the name nor any alternate is present,
        // so a key holding JSON null gives null, not the default.
        val missing = fields.map { field -> field.keys.none(jsonObject::has) }
        // The name is tried before the alternates; the first key present supplies the value even
        // if a later one also exists.
        val values = fields.map { field ->
            val key = field.keys.firstOrNull(jsonObject::has)
            if (key == null || jsonObject.isNull(key)) null else readValue(field.genericType, key, jsonObject)
        }
        return construct(cls, fields, values, missing) as T
    }

    private fun readValue(type: Type, key: String, jsonObject: JSONObject): Any? {
        val deserializer = findDeserializer(type)
        return if (deserializer != null) {
            deserializer.deserialize(type, key, jsonObject)
        } else {
            // With no deserializer the value must be a nested JSON object and the type a plain
            // class.
            fromJsonObject(jsonObject.getJSONObject(key), type as Class<*>)
        }
    }

    private fun findDeserializer(type: Type): Deserializer? = deserializers.firstOrNull { it.canDeserialize(type) }

    /**
     * Uses Kotlin's synthetic constructor with default-value bit masks when the class has one, so
     * that missing keys take their defaults; a primitive without a default then gets its zero.
     */
    private fun construct(cls: Class<*>, fields: List<Field>, values: List<Any?>, missing: List<Boolean>): Any {
        // Kotlin adds this constructor, ending in a DefaultConstructorMarker, only when some
        // constructor parameter has a default value.
        val defaultsConstructor = cls.declaredConstructors.firstOrNull {
            it.parameterTypes.lastOrNull() == DefaultConstructorMarker::class.java
        }
        val (constructor: Constructor<*>, arguments: List<Any?>) = if (defaultsConstructor != null) {
            // One Int mask per 32 parameters, rounded up: 33 fields give 2 masks.
            val masks = IntArray((fields.size + Int.SIZE_BITS - 1) / Int.SIZE_BITS)
            val arguments = values.mapIndexed { index, value ->
                if (!missing[index]) return@mapIndexed value
                // Bit i means parameter i takes its default; field 35 sets bit 3 of the second
                // mask.
                masks[index / Int.SIZE_BITS] = masks[index / Int.SIZE_BITS] or (1 shl (index % Int.SIZE_BITS))
                // The zero of a primitive type, read from a new one-element array of it.
                fields[index].type.takeIf { it.isPrimitive }
                    ?.let { java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(it, 1), 0) }
            }
            // The synthetic constructor takes the values, then the masks, then a null marker.
            defaultsConstructor to arguments + masks.toList() + null
        } else {
            // Chosen by parameter count alone, so the SerializedName order must match the
            // constructor's parameter order.
            cls.declaredConstructors.first { it.parameterCount == fields.size } to values
        }
        // Lets a private constructor be called as well.
        constructor.isAccessible = true
        return try {
            constructor.newInstance(*arguments.toTypedArray())
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the constructor, such as a null passed for a non-null
            // property, becomes a JSONException.
            throw JSONException("Can not create ${cls.name}: ${e.targetException}")
        } catch (e: IllegalArgumentException) {
            // Wrong argument types, such as null for a primitive in a class without defaults.
            throw JSONException("Can not create ${cls.name}: $e")
        }
    }

    /**
     * The !! holds because only annotated fields reach this.
     */
    private val Field.serializedName: SerializedName
        get() = getAnnotation(SerializedName::class.java)!!

    private val Field.keys: List<String>
        get() = listOf(serializedName.name) + serializedName.alternate
}
