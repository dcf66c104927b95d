package com.zendevia.di.common

import com.zendevia.di.parameter.ParametersHolder

/**
 * A factory to build [T].
 */
fun interface TypeFactory<out T : Any> {
    /**
     * Called on every injection; the injectors here keep no instance, so any reuse must happen
     * inside build.
     */
    fun build(paramsHolder: ParametersHolder): T
}
