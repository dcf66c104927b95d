package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.logger.Logger
import com.zendevia.logger.LoggerFactory

/**
 * Creates one Logger and reuses it on every call; other factories resolve Logger through the
 * container.
 */
internal class LoggerTypeFactory : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            val logger = LoggerFactory.INSTANCE.create()
            this.instance = logger
            return logger
        }
        // Holds only what LoggerFactory.create returned on the first call.
        return instance as Logger
    }
}
