/*
 * Serves a fixed user id string to the DI graph, returning the constructor value and remembering
 * it as the cached instance.
 */
package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

class GeneratedUserIdSingleton(
    private val generatedUserId: String
) : TypeFactory<Any> {

    private var instance: String? = null

    override fun build(paramsHolder: ParametersHolder): String {
        if (instance != null) {
            return instance as String
        }

        return generatedUserId.also {
            instance = generatedUserId
        }
    }
}
