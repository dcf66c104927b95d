/*
 * Lazily builds one image loader from the configured context.
 */
package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory

/**
 * Creates the SDK's own image loader once and reuses it.
 */
internal class DefaultImageLoaderFactory(private val config: TorbeDexConfig) : TypeFactory<Any> {
    private var instance: ImageLoader? = null

    /**
     * The first call creates and stores the loader; every later call on this factory returns that
     * same one.
     */
    override fun build(paramsHolder: ParametersHolder): Any =
        instance ?: FireworkImageLoaderFactory.createInstance(config.context).also { instance = it }
}
