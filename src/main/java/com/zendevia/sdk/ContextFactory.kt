package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

/**
 * Hands out the host's context from the configuration.
 */
internal class ContextFactory(private val config: TorbeDexConfig) : TypeFactory<Any> {
    /**
     * Returns the same context on every call; nothing new is built.
     */
    override fun build(paramsHolder: ParametersHolder): Any = config.context
}
