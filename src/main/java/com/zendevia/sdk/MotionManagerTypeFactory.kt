/*
 * Creates one MotionManager the first time build is called and returns the stored object on each
 * later call. The first call resolves a Context and then a Logger, each looked up by Key in
 * mainFactories and, if absent there, in this module's factories. It then hands both to
 * MotionManagerFactory.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.logger.Logger
import com.zendevia.motionsensor.MotionManager
import com.zendevia.motionsensor.MotionManagerFactory

internal class MotionManagerTypeFactory(private val module: Module) : TypeFactory<Any> {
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
                // An unknown key throws IllegalStateException out of build. Since instance is
                // assigned only after creation, a failed call leaves nothing cached and a later
                // call repeats both lookups.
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
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as Logger
            val motionManager = MotionManagerFactory.create(context = context, logger = logger)
            this.instance = motionManager
            return motionManager
        }
        // The paramsHolder argument is never read, so every caller gets the same MotionManager
        // whatever parameters it passes.
        return instance as MotionManager
    }
}
