/*
 * Holds a per-module registry of type factories keyed by class, qualifier and scope id, and
 * resolves instances from it. The registration methods wrap a lambda in a TypeFactory and store it
 * in factories. get and getOrNull first look in the shared mainFactories map and fall back to this
 * module's own map. Plain factories run their lambda on every call, while single and scopedSingle
 * cache the first value they build.
 */
package com.zendevia.di

import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

class Module {
    /**
     * Registering again under an equal Key replaces the earlier factory.
     */
    val factories: HashMap<Key, TypeFactory<*>> = hashMapOf()

    inline fun <reified T : Any> factory(
        qualifier: String = "",
        noinline factoryLambda: ParametersHolder.() -> T
    ) {
        val factory = object : TypeFactory<T> {
            override fun build(paramsHolder: ParametersHolder): T {
                return factoryLambda.invoke(paramsHolder)
            }
        }
        factories[Key(T::class.java, qualifier)] = factory
    }

    inline fun <reified T : Any> get(
        scopeId: String = "",
        qualifier: String = "",
        paramsHolder: ParametersHolder = ParametersHolder()
    ): T {
        val key = Key(T::class.java, qualifier, scopeId)
        // An entry in mainFactories wins over this module's own entry; if neither map has the key,
        // error throws an IllegalStateException that names the key.
        return mainFactories[key]?.build(paramsHolder) as T?
            ?: (factories[key]?.build(paramsHolder) ?: error("Type not supported $key")) as T
	}

    inline fun <reified T : Any> getOrNull(
        scopeId: String = "",
        qualifier: String = "",
        paramsHolder: ParametersHolder = ParametersHolder()
    ): T? {
		val key = Key(T::class.java, qualifier, scopeId)
        // Same lookup order as get, but returns null instead of throwing when no factory matches.
        return mainFactories[key]?.build(paramsHolder) as T?
			?: factories[key]?.build(paramsHolder) as T?
    }

    inline fun <reified T : Any> scopedFactory(
        scopeId: String,
        qualifier: String = "",
        noinline factoryLambda: ParametersHolder.() -> T
    ) {
        val factory = object : TypeFactory<T> {
            override fun build(paramsHolder: ParametersHolder): T {
                return factoryLambda.invoke(paramsHolder)
            }
        }
        factories[Key(T::class.java, qualifier, scopeId)] = factory
    }

    inline fun <reified T : Any> scopedSingle(
        scopeId: String,
        qualifier: String = "",
        noinline scopeLambda: ParametersHolder.() -> T
    ) {
        factories[Key(T::class.java, qualifier, scopeId)] =
            createSingleTypeFactory(scopeLambda)
    }

    inline fun <reified T : Any> single(
        qualifier: String = "",
        noinline singleLambda: ParametersHolder.() -> T
    ) {
        factories[Key(T::class.java, qualifier)] =
            createSingleTypeFactory(singleLambda)
    }

    // Builds the instance on first use and returns the cached one afterwards.
    inline fun <reified T : Any> createSingleTypeFactory(noinline lambda: ParametersHolder.() -> T): TypeFactory<T> {
		return object : TypeFactory<T> {
            private var obj: T? = null

			override fun build(paramsHolder: ParametersHolder): T {
                // Once obj is set, the paramsHolder of later calls is ignored and the cached
                // instance is returned as is.
                return obj ?: lambda(paramsHolder).also { obj = it }
			}
		}
	}
}
