package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import java.util.Locale

/**
 * Reads the current default locale on every call, so a locale change is seen at once.
 */
internal class LocaleFactory : TypeFactory<Any> {
    /**
     * Uncached: each injection reflects the latest Locale.setDefault call.
     */
    override fun build(paramsHolder: ParametersHolder): Any = Locale.getDefault()
}
