/*
 * Renders one named mutation block as GraphQL text: the name, parenthesised arguments when the
 * wrapped mutation yields any, then its fields one per line inside braces. When isInterchangeable
 * is set, a __typename selection comes before the fields.
 */
package com.zendevia.gql

internal data class GqlMutationWrapper(
    val name: String,
    val gqlMutation: GqlMutation,
    var isInterchangeable: Boolean = false,
) {

    internal fun createMutation(): String {
        val typename = if (isInterchangeable) "__typename " else ""

        // An empty name yields an empty string, so this entry adds nothing to the output.
        if (name.isEmpty()) {
            return ""
        }

        val parameters = gqlMutation.createMutationParameters()

        return if (parameters.isEmpty()) {
            """
                $name {
                $typename
                    ${gqlMutation.fields.joinToString("\n", transform = GqlFieldWrapper::createQueryString)}
                }
            """.trimIndent()
        } else {
            """
            $name($parameters) {
                $typename
                ${gqlMutation.fields.joinToString("\n", transform = GqlFieldWrapper::createQueryString)}
            }
        """.trimIndent()
        }
    }
}
