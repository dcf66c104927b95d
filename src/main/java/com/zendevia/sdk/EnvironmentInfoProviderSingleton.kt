package com.zendevia.sdk

import android.content.Context
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.EnvironmentInfoProviderFactory

/**
 * Lazily builds one EnvironmentInfoProvider per factory instance and caches it; the check-then-set
 * is unsynchronized, so concurrent first calls may each create one.
 */
class EnvironmentInfoProviderSingleton(
    private val module: Module,
) : TypeFactory<Any> {

    private var instance: EnvironmentInfoProvider? = null

    override fun build(paramsHolder: ParametersHolder): EnvironmentInfoProvider {
        if (instance != null) {
            return instance as EnvironmentInfoProvider
        }

        // Resolve from the main graph first, then fall back to this module
        val context = run {
            val key = Key(Context::class.java, "", "")
            val holder = ParametersHolder()
            // A Context registered in the main graph wins over one in this module; if neither has
            // it, build fails with IllegalStateException.
            val createdType = mainFactories[key]?.build(holder) ?:
            module.factories[key]?.build(holder) ?:
        error("Type not supported $key")
            createdType as Context
        }
        return EnvironmentInfoProviderFactory.create(
            context,
        ).also {
            // Caching happens only after create returns, so a throwing create leaves instance null and
            // the next call retries.
            instance = it
        }
    }
}
