/*
 * Holds one node of a query tree: its child fields and its mutations, both kept in insertion order
 * and rendered later through GqlFieldWrapper. field nests a new node under a name, fragment
 * attaches an already built one, mutation adds a parameterised entry, and union flags entries as
 * inline fragments.
 */
package com.zendevia.gql

internal class GqlField {
    @PublishedApi
    internal var fields: MutableList<GqlFieldWrapper> = mutableListOf()

    @PublishedApi
    internal var mutations: MutableList<GqlMutationWrapper> = mutableListOf()

    inline fun field(
        name: String,
        crossinline createField: GqlField.() -> Unit = {}
    ): GqlField {
        // The wrapper is created before the block runs but holds this same GqlField, so children
        // added in the block still appear; the new child is returned, not this.
        val gqlField = GqlField()
        val gqlWrapper = GqlFieldWrapper(name = name, field = gqlField)
        gqlField.createField()
        fields.add(gqlWrapper)
        return gqlField
    }

    /**
     * The given GqlField is shared, not copied, so attaching it in several places renders the same
     * children each time.
     */
    fun fragment(name: String, fragment: GqlField) {
        fields.add(GqlFieldWrapper(name, fragment))
    }

    inline fun mutation(name: String, parameters: List<GqlParameterType> = emptyList(), funcDefinition: GqlMutation.() -> Unit) {
        // toList copies the caller's list, so later changes to that list don't alter this
        // mutation.
        val gqlMutation = GqlMutation(parameters.toList())
        val wrapper = GqlMutationWrapper(name, gqlMutation)
        gqlMutation.funcDefinition()
        mutations.add(wrapper)
    }

    /**
     * Flags every entry on this node, including ones added before the call, not only those from
     * the block.
     */
    fun union(gFragmentLambda: GqlField.() -> Unit) {
        gFragmentLambda(this)
        // Everything declared inside a union is rendered as an inline fragment
        fields.forEach { it.isInterchangeable = true }
        mutations.forEach { it.isInterchangeable = true }
    }
}
