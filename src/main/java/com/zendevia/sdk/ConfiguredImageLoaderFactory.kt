package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

/**
 * Hands out the image loader the host configured; registered only when one is set.
 */
internal class ConfiguredImageLoaderFactory(private val config: TorbeDexConfig) : TypeFactory<Any> {
    /**
     * Each call returns the same configured object; a null here throws.
     */
    override fun build(paramsHolder: ParametersHolder): Any = config.imageLoaderImpl!!
}
