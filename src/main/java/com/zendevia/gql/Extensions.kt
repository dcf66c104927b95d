/*
 * Entry points of a small builder for GraphQL text. gqlQuery and gqlMutation create a GqlQuery
 * with its keyword and run the caller's block on it before returning it, and gqlFragment does the
 * same for a bare GqlField that can later be attached with fragment. toParam turns a named Kotlin
 * value into a typed parameter, and gqlParamOf collects several of them into a list.
 */
package com.zendevia.gql

internal fun gqlQuery(gQueryLambda: GqlQuery.() -> Unit): GqlQuery {
    val gqlQuery = GqlQuery(QUERY)
    gqlQuery.gQueryLambda()
    return gqlQuery
}

internal fun gqlMutation(gMutationLambda: GqlQuery.() -> Unit): GqlQuery {
    val gqlMutation = GqlQuery(MUTATION)
    gqlMutation.gMutationLambda()
    return gqlMutation
}

internal fun gqlFragment(gFragmentLambda: GqlField.() -> Unit): GqlField {
    val gqlFragment = GqlField()
    gqlFragment.gFragmentLambda()
    return gqlFragment
}

/**
 * Picks the parameter kind from the exact reified type argument, so the declared type must be one
 * of those listed; any other type, even a subtype such as ArrayList, throws IllegalStateException.
 */
internal inline fun <reified B> String.toParam(v: B): GqlParameterType = when (B::class) {
    String::class -> GqlParameterType.String(this, v as String)
    Double::class -> GqlParameterType.Double(this, v as Double)
    Float::class -> GqlParameterType.Float(this, v as Float)
    Int::class -> GqlParameterType.Int(this, v as Int)
    Boolean::class -> GqlParameterType.Boolean(this, v as Boolean)
    List::class -> {
        GqlParameterType.ListParam(this, v as List<*>)
    }

    Map::class -> {
        // Each map entry becomes its own list parameter
        val listParams = (v as Map<String, List<*>>).map { entry ->
            GqlParameterType.ListParam(entry.key, entry.value)
        }
        GqlParameterType.MapParam(this, listParams)
    }

    else -> error("GqlParameterType is not support by GqlModule")
}

internal fun gqlParamOf(vararg gqlParameterType: GqlParameterType) = gqlParameterType.toList()

/**
 * An empty list gives an empty string, so enclosing blocks add no mutation text; otherwise each
 * wrapper's createMutation output goes on its own line.
 */
internal fun List<GqlMutationWrapper>.createMutations() =
    when (isEmpty()) {
        true -> ""
        else -> """
            ${joinToString(separator = "\n") { it.createMutation() }}
    """.trimIndent()
    }

private const val MUTATION = "mutation"
private const val QUERY = "query"
