/*
 * Creates a UniqueIdProvider through the factory's INSTANCE on the first build and caches it, so
 * later builds return the same provider regardless of parameters.
 */
package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.utility.UniqueIdProvider
import com.zendevia.utility.UniqueIdProviderFactory

class UniqueIdProviderSingleton : TypeFactory<Any> {

    private var instance: UniqueIdProvider? = null

    override fun build(paramsHolder: ParametersHolder): UniqueIdProvider {
        if (instance != null) {
            return instance as UniqueIdProvider
        }

        return UniqueIdProviderFactory.INSTANCE.create().also {
            instance = it
        }
    }
}
