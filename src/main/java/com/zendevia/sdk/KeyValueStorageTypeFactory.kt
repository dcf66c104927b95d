/*
 * Produces one KeyValueStorage, created on the first build call from an Android Context and a
 * Logger and returned unchanged on every call after that. Both dependencies are looked up by Key,
 * first in the global mainFactories and then in this module's factories. Each lookup uses its own
 * empty ParametersHolder, and the caller's paramsHolder plays no part.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.logger.Logger
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory

internal class KeyValueStorageTypeFactory(private val module: Module) : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            val context: Context = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = Context::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                // If no factory knows the key, build throws IllegalStateException and instance stays
                // null.
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as Context
            val logger: Logger = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = Logger::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                // The Logger is resolved only after the Context, so a missing Context stops the
                // build before any Logger factory is called.
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as Logger
            // Reached only when both lookups succeed and their results cast without error. A
            // registered factory that returns another type fails its as cast with a
            // ClassCastException before this point.
            val keyValueStorage = KeyValueStorageFactory.create(context = context, logger = logger)
            this.instance = keyValueStorage
            return keyValueStorage
        }
        return instance as KeyValueStorage
    }
}
