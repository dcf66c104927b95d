package com.zendevia.sdk

import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

/**
 * Keeps one FwBus per factory instance; paramsHolder is ignored.
 */
internal class FwBusTypeFactory : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            val fwBus = FwBusFactory.create()
            this.instance = fwBus
            return fwBus
        }
        // The cached bus is shared by every caller of build.
        return instance as FwBus
    }
}
