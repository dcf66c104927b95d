/*
 * Lazily creates one HttpClient and reuses it for every later build call. The first call wraps the
 * constructor's baseUrl in a BaseUrlHolder. It resolves a Logger from mainFactories or, failing
 * that, from module.factories, and hands both to HttpClientFactory; paramsHolder is ignored.
 */
package com.zendevia.sdk

import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.BaseUrlHolder

internal class HttpClientTypeFactory(
    private val baseUrl: String,
    private val module: Module
) : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            val baseUrlProvider = BaseUrlHolder(baseUrl)
            val logger: Logger = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = Logger::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                // Throws IllegalStateException when neither map has a Logger entry. The instance
                // then stays null, so the next build tries again.
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as Logger
            val httpClient = HttpClientFactory.create(baseUrl = baseUrlProvider, logger = logger)
            this.instance = httpClient
            return httpClient
        }
        // Reached only after a successful first call, so the cast sees the stored HttpClient.
        return instance as HttpClient
    }
}
