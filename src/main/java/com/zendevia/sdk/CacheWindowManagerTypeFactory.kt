/*
 * Builds one CacheWindowManager on the first build call and hands back that same object on every
 * call after it. On that first call it resolves a KeyValueStorage by Key, checking mainFactories
 * before the module's own factories. It then passes that storage, with the FireworkIoc window
 * size, to CacheWindowManagerFactory.
 */
package com.zendevia.sdk

import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorage

internal class CacheWindowManagerTypeFactory(private val module: Module) : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            val storage: KeyValueStorage = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = KeyValueStorage::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                // mainFactories wins over module.factories when both hold the same key. The
                // storage factory gets a fresh empty ParametersHolder, not the paramsHolder passed
                // to build, which is never read.
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as KeyValueStorage
            // The window is DISK_CACHE_INVALIDATE_TIME_IN_MILLIS, 864,000,000 ms, which is 10 days.
            val cacheWindowManager =
                CacheWindowManagerFactory.create(keyValueStorage = storage, windowSize = FireworkIoc.DISK_CACHE_INVALIDATE_TIME_IN_MILLIS)
            // Stored before returning, so later calls skip both the lookup and the factory call.
            this.instance = cacheWindowManager
            return cacheWindowManager
        }
        return instance as CacheWindowManager
    }
}
