package com.zendevia.di.android

import androidx.fragment.app.e_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2

import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder

import io.i_2

/**
 * Lookup, factory build and provider creation all run on first access only, inside the lazy's
 * initializer, so a missing registration fails at that point rather than at declaration.
 */
internal inline fun <reified T : g0_2> e_2.viewModelByLazy(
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

inline fun <reified T : g0_2> e_2.viewModel(
    qualifier: String = "",
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = Key(T::class.java, qualifier, scopeId)
    val factory = mainFactories.get(key) as? TypeFactory
    val provider =
        i0_2(this, (factory?.build(paramsHolder) as i0_2.b_2?)!!)
    // The provider is keyed by this string, so two requests differing only in qualifier or scope
    // get separate instances from the same owner.
    val viewModelKey = key.getViewModelKey()
    return provider.b(viewModelKey, T::class.java)
}

/**
 * Unlike viewModel, scopeId has no default, so callers must name the scope whose instance they
 * want.
 */
inline fun <reified T : g0_2> e_2.findViewModel(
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
