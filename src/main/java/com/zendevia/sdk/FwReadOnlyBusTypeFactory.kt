package com.zendevia.sdk

import com.zendevia.bus.FwBusFactory
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

/**
 * Caches one read-only bus from FwBusFactory.createReadOnly; paramsHolder is ignored.
 */
internal class FwReadOnlyBusTypeFactory : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            // This bus is created on its own here and is not taken from FwBusTypeFactory.
            val readOnlyBus = FwBusFactory.createReadOnly()
            this.instance = readOnlyBus
            return readOnlyBus
        }
        return instance as FwReadOnlyBus
    }
}
