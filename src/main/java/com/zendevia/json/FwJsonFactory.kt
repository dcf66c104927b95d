/*
 * Assembles an FwJson instance from an FwJsonImpl built on a JsonSerializer. It is preloaded with
 * deserializers for strings, ints, longs, doubles and booleans and for lists of each, plus generic
 * list and enum handling, then any deserializers the caller supplies. Every call creates fresh
 * deserializer objects, so two FwJson instances never share one.
 */
package com.zendevia.json

import com.zendevia.json.internal.BooleanDeserializer
import com.zendevia.json.internal.BooleanListDeserializer
import com.zendevia.json.internal.DoubleDeserializer
import com.zendevia.json.internal.DoubleListDeserializer
import com.zendevia.json.internal.EnumDeserializer
import com.zendevia.json.internal.FwJsonImpl
import com.zendevia.json.internal.GenericListDeserializer
import com.zendevia.json.internal.IntDeserializer
import com.zendevia.json.internal.IntListDeserializer
import com.zendevia.json.internal.JsonSerializer
import com.zendevia.json.internal.LongDeserializer
import com.zendevia.json.internal.LongListDeserializer
import com.zendevia.json.internal.StringDeserializer
import com.zendevia.json.internal.StringListDeserializer

object FwJsonFactory {
    fun create(
        vararg customDeserializers: Deserializer
    ): FwJson = FwJsonImpl(jsonSerializer()).apply json@{
        addDeserializer(stringDeserializer())
        addDeserializer(stringListDeserializer())
        addDeserializer(intDeserializer())
        addDeserializer(intListDeserializer())
        addDeserializer(longDeserializer())
        addDeserializer(longListDeserializer())
        addDeserializer(doubleDeserializer())
        addDeserializer(doubleListDeserializer())
        addDeserializer(booleanDeserializer())
        addDeserializer(booleanListDeserializer())
        // These two get fwJson pointing back at the instance under construction, and they go into
        // deserializers directly rather than through addDeserializer. this@json names the outer
        // apply receiver, because a plain this inside the inner apply is the deserializer.
        genericListDeserializer().apply { fwJson = this@json }.also(deserializers::add)
        enumDeserializer().apply { fwJson = this@json }.also(deserializers::add)
        // Custom deserializers are registered after all built-ins, in the order passed; an empty
        // vararg adds nothing.
        customDeserializers.forEach(::addDeserializer)
    }

    /**
     * Each helper returns a new instance per call.
     */
    private fun booleanDeserializer(): Deserializer = BooleanDeserializer()

    private fun booleanListDeserializer(): Deserializer = BooleanListDeserializer()

    private fun doubleDeserializer(): Deserializer = DoubleDeserializer()

    private fun doubleListDeserializer(): Deserializer = DoubleListDeserializer()

    private fun enumDeserializer(): Deserializer = EnumDeserializer()

    private fun genericListDeserializer(): Deserializer = GenericListDeserializer()

    private fun intDeserializer(): Deserializer = IntDeserializer()

    private fun intListDeserializer(): Deserializer = IntListDeserializer()

    private fun jsonSerializer(): JsonSerializer = JsonSerializer()

    private fun longDeserializer(): Deserializer = LongDeserializer()

    private fun longListDeserializer(): Deserializer = LongListDeserializer()

    private fun stringDeserializer(): Deserializer = StringDeserializer()

    private fun stringListDeserializer(): Deserializer = StringListDeserializer()
}
