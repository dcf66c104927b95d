/*
 * Builds a named GraphQL selection through a DSL: field, fragment and mutation append wrappers to
 * two lists, and makeQueryString renders the mutations and then the fields inside braces. union
 * runs a block against this query, then flags every field and mutation wrapper in the lists as
 * interchangeable, including ones added before the call.
 */
package com.zendevia.gql

internal class GqlQuery(private val name: String) {

    var mutations: MutableList<GqlMutationWrapper> = mutableListOf()

    var fields: MutableList<GqlFieldWrapper> = mutableListOf()

    private fun createFields(): String = if (fields.isEmpty()) {
        ""
    } else {
        """
            ${fields.joinToString("\n", transform = GqlFieldWrapper::createQueryString)}
        """.trimIndent()
    }

    fun field(
        name: String,
        createField: GqlField.() -> Unit = {}
    ): GqlField {
        val field = GqlField()
        val fieldWrapper = GqlFieldWrapper(name, field)
        // The block configures the field before the wrapper is added, and the caller gets back the
        // same field the wrapper holds.
        field.createField()

        fields.add(fieldWrapper)

        return field
    }

    fun fragment(
        name: String,
        fragment: GqlField,
    ) {
        val fieldWrapper = GqlFieldWrapper(name, fragment)
        fields.add(fieldWrapper)
    }

    fun makeQueryString(): String {
        // Whitespace runs outside quoted values collapse to single spaces, so the result is one line.
        return """
            $name {
                ${mutations.createMutations()}
                ${createFields()}
            }
        """.trimIndent().replace("(\"(?:[^\"\\\\]|\\\\.)*\")|\\s+".toRegex()) { it.groups[1]?.value ?: " " }
    }

    fun mutation(
        name: String,
        parameters: List<GqlParameterType> = emptyList(),
        funcDefinition: GqlMutation.() -> Unit
    ) {
        val gqlMutation = GqlMutation(parameters.toMutableList())
        val mutationWrapper = GqlMutationWrapper(name, gqlMutation)
        // The mutation is configured before it is added, so if the block throws, the list stays
        // unchanged.
        funcDefinition(gqlMutation)
        mutations.add(mutationWrapper)
    }

    fun union(gFragmentLambda: GqlQuery.() -> Unit) {
        gFragmentLambda()

        fields.forEach {
            it.isInterchangeable = true
        }
        mutations.forEach {
            it.isInterchangeable = true
        }
    }
}
