package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.uikit.util.KeyboardUtils

/**
 * Builds a new KeyboardUtils on every call, since each one observes a single activity.
 */
internal class KeyboardUtilsFactory : TypeFactory<Any> {
    /**
     * Never cached, so two injections never share a KeyboardUtils.
     */
    override fun build(paramsHolder: ParametersHolder): Any = KeyboardUtils()
}
