/*
 * Models typed GraphQL arguments that toString renders as "key: value". Numeric and boolean
 * subclasses print the value as is, and String quotes and escapes it. ListParam prints a bracketed
 * list, and MapParam prints a bracketed list of {key, value} objects built from its ListParam
 * entries. Both list helpers quote string items through quoted and print other items with
 * toString.
 */
package com.zendevia.gql

sealed class GqlParameterType(val key: kotlin.String, val value: Any) {

    /**
     * Formats the list as a key/value entry; string items are wrapped in quotes.
     */
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    fun <T : Any> parameterStringFrom(key: kotlin.String, value: List<T>): kotlin.String {
        val listAsString = value.joinToString(separator = ",") { item ->
            if (item is kotlin.String) {
                quoted(item)
            } else {
                item.toString()
            }
        }

        // For example, key "ids" with value [1, 2] gives {key: "ids", value: [1,2]}.
        return "{key: \"$key\", value: [$listAsString]}"
    }

    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    fun <T: List<*>> parameterStringFrom(value: T): kotlin.String {
        val listAsString = value.joinToString(separator = ",") { item ->
            if (item is kotlin.String) {
                quoted(item)
            } else {
                // Null items print as null, and an empty list gives [].
                item.toString()
            }
        }

        return "[$listAsString]"
    }

    override fun toString(): kotlin.String {
        return "$key: $value"
    }

    protected fun quoted(text: kotlin.String): kotlin.String =
        "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\""

    class String(key: kotlin.String, value: kotlin.String): GqlParameterType(key, value) {
        override fun toString(): kotlin.String {
            // String values are wrapped in quotes, with quotes, backslashes and line breaks escaped.
            return "$key: ${quoted(value as kotlin.String)}"
        }
    }

    class Double(key: kotlin.String, value: kotlin.Double): GqlParameterType(key, value)
    class Float(key: kotlin.String, value: kotlin.Float): GqlParameterType(key, value)
    class Int(key: kotlin.String, value: kotlin.Int): GqlParameterType(key, value)
    class Boolean(key: kotlin.String, value: kotlin.Boolean): GqlParameterType(key, value)
    class ListParam(listKey: kotlin.String, listValue: kotlin.collections.List<*>) : GqlParameterType(listKey, listValue) {
        internal val listKey = listKey
        internal val listValue = listValue

        override fun toString(): kotlin.String {
            return "$listKey: ${parameterStringFrom(listValue)}"
        }
    }

    class MapParam(key: kotlin.String, private val listValue: kotlin.collections.List<ListParam>) : GqlParameterType(key, listValue) {

        override fun toString(): kotlin.String {
            // Each entry becomes an object through the keyed overload, so ListParam("ids",
            // listOf("a")) gives {key: "ids", value: ["a"]}.
            val mutation = "[${listValue.map {
                parameterStringFrom(it.listKey, it.listValue as kotlin.collections.List<Any>)   
            }.joinToString(separator = ",") { it }}]"
            return "$key: $mutation"
        }
    }
}
