package com.zendevia.sdk

import com.zendevia.common.InteractionJsonDeserializer
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.json.FwJson
import com.zendevia.json.FwJsonFactory

/**
 * Holds a single FwJson built with InteractionJsonDeserializer and returns it on every later build
 * call.
 */
internal class FwJsonTypeFactory : TypeFactory<Any> {
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        instance ?: run {
            val json = FwJsonFactory.create(InteractionJsonDeserializer)
            this.instance = json
            return json
        }
        // Reached only after the first call has stored the json instance.
        return instance as FwJson
    }
}
