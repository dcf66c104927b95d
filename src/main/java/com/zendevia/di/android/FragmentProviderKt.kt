package com.zendevia.di.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2

import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder

import io.i_2

/**
 * Same as the activity version, but the provider is bound to this fragment, so instances are not
 * shared with its host activity.
 */
internal inline fun <reified T : g0_2> Fragment.viewModelByLazy(
    qualifier: String = "",
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null,
): i_2<T> =
    SynchronizedLazyImpl(
        initializer = {
            val key = Key(T::class.java, qualifier, scopeId)
            val factory = mainFactories.get(key) as? TypeFactory
            val provider =
                i0_2(this, (factory?.build(paramsHolder) as i0_2.b_2?)!!)
            val viewModelKey = key.getViewModelKey()
            provider.b(viewModelKey, T::class.java)
        },
        lock = lock,
    )

inline fun <reified T : g0_2> Fragment.viewModel(qualifier: String = "", scopeId: String = "", paramsHolder: ParametersHolder = ParametersHolder()): T {
    val key = Key(T::class.java, qualifier, scopeId)
    val factory = mainFactories.get(key) as? TypeFactory
    val provider =
        i0_2(this, (factory?.build(paramsHolder) as i0_2.b_2?)!!)
    val viewModelKey = key.getViewModelKey()
    return provider.b(viewModelKey, T::class.java)
}

/**
 * scopeId is required here, so lookups always target an explicit scope.
 */
inline fun <reified T : g0_2> Fragment.findViewModel(
    qualifier: String = "",
    scopeId: String,
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = Key(T::class.java, qualifier, scopeId)
    val factory = mainFactories.get(key) as? TypeFactory
    val provider =
        i0_2(this, (factory?.build(paramsHolder) as i0_2.b_2?)!!)
    val viewModelKey = key.getViewModelKey()
    return provider.b(viewModelKey, T::class.java)
}
