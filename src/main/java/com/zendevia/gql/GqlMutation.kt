/*
 * Holds one mutation's parameter list and the fields it selects, built with the same field,
 * fragment and union steps as GqlField.
 */
package com.zendevia.gql

internal data class GqlMutation(
    val parameters: List<GqlParameterType>
) {

    @PublishedApi
    internal val fields = mutableListOf<GqlFieldWrapper>()

    inline fun field(
        name: String,
        crossinline createField: GqlField.() -> Unit = {}
    ): GqlField {
        val gqlField = GqlField()
        val gqlWrapper = GqlFieldWrapper(name = name, field = gqlField)
        gqlField.createField()
        fields += gqlWrapper
        return gqlField
    }

    fun union(gFragmentLambda: GqlMutation.() -> Unit) {
        gFragmentLambda(this)
        // Only fields exist here to flag, and ones added before the call are flagged too.
        fields.forEach { it.isInterchangeable = true }
    }

    fun fragment(name: String, fragment: GqlField) {
        fields += GqlFieldWrapper(name, fragment)
    }

    /**
     * Joins each parameter's toString with commas; no parameters give an empty string.
     */
    internal fun createMutationParameters() = parameters.joinToString(", ") { it.toString() }
}
