package com.zendevia.di.parameter

import com.zendevia.di.common.Qualifier

/**
 * The parameters of one lookup, handed to the factory that builds the instance.
 */
class ParametersHolder(val params: List<DiParameter> = emptyList()) {
    /**
     * Returns the value of the first parameter of type [T] with [qualifier]; throws when there is
     * none.
     */
    inline fun <reified T> get(qualifier: Qualifier = Qualifier()): T {
        // Matches qualifier and runtime type; with two such parameters, the earlier one in params
        // wins.
        val parameter = params.firstOrNull { it.qualifier == qualifier && it.value is T }
            ?: error("No parameter of type ${T::class.java} with qualifier \"$qualifier\"")
        return parameter.value as T
    }
}
