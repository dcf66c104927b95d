package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.utility.TimeHelper
import com.zendevia.utility.TimeHelperFactory

/**
 * Caches the first TimeHelper it creates; parameters passed to build are never used.
 */
class TimeHelperSingleton : TypeFactory<Any> {

    private var instance: TimeHelper? = null

    override fun build(paramsHolder: ParametersHolder): TimeHelper {
        if (instance != null) {
            return instance as TimeHelper
        }

        // A throw here leaves instance unset, so a later call tries again.
        return TimeHelperFactory.create().also {
            instance = it
        }
    }
}
