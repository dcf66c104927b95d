/*
 * Renders one named node as query text, recursing through child wrappers, with isInterchangeable
 * switching to an inline-fragment form that also asks for __typename.
 */
package com.zendevia.gql

internal data class GqlFieldWrapper(
    val name: String,
    val field: GqlField,
    var isInterchangeable: Boolean = false,
) {
    internal fun createQueryString(): String {
        val interchangablePrefix = if (isInterchangeable) INTERCHANGEABLE_PREFIX else ""
        val typeNamePrefix = if (isInterchangeable) "__typename " else ""
        // A node with neither fields nor mutations renders as its bare name, without the prefix
        // even when flagged: a flagged leaf id gives just id, while a flagged Video with child id
        // opens with "... on Video {" and requests __typename.
        return when (field.fields.isEmpty()) {
            true -> when (field.mutations.isEmpty()) {
                true -> name
                else -> """
                    $interchangablePrefix$name {
                        $typeNamePrefix
                        ${field.mutations.createMutations()}
                    }
                """.trimIndent()
            }

            else -> """
                $interchangablePrefix$name {
                    $typeNamePrefix
                    ${field.fields.joinToString(separator = "\n") { it.createQueryString() }}
                    ${field.mutations.createMutations()}
                }
            """.trimIndent()
        }
    }


    companion object {
        private const val INTERCHANGEABLE_PREFIX = "... on "
    }
}
