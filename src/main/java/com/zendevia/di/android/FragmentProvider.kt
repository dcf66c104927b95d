/*
 * Fragment counterpart of the activity lookups. A Key of class, qualifier and scope id selects a
 * factory in mainFactories, which is built with the parameters and given to a ViewModelProvider
 * bound to the fragment, so instances live in the fragment's own store rather than its activity's.
 */
package com.zendevia.di.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.Key
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder

import kotlin.Lazy

/**
 * Defers the lookup into a SynchronizedLazyImpl initializer, so a missing factory only fails when
 * the value is first read.
 */
internal inline fun <reified T : ViewModel> Fragment.viewModelByLazy(
    qualifier: String = "",
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null,
): Lazy<T> =
    SynchronizedLazyImpl(
        initializer = {
            val key = Key(T::class.java, qualifier, scopeId)
            val factory = mainFactories.get(key)
            val provider =
                ViewModelProvider(this, (factory?.build(paramsHolder) as ViewModelProvider.Factory?)!!)
            val viewModelKey = key.getViewModelKey()
            provider.get(viewModelKey, T::class.java)
        },
        lock = lock,
    )

inline fun <reified T : ViewModel> Fragment.viewModel(qualifier: String = "", scopeId: String = "", paramsHolder: ParametersHolder = ParametersHolder()): T {
    val key = Key(T::class.java, qualifier, scopeId)
    val factory = mainFactories.get(key)
    // A missing factory makes the !! throw NullPointerException before any ViewModel is created.
    val provider =
        ViewModelProvider(this, (factory?.build(paramsHolder) as ViewModelProvider.Factory?)!!)
    val viewModelKey = key.getViewModelKey()
    return provider.get(viewModelKey, T::class.java)
}

/**
 * Identical to viewModel, except that scopeId has no default and must be passed.
 */
inline fun <reified T : ViewModel> Fragment.findViewModel(
    qualifier: String = "",
    scopeId: String,
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = Key(T::class.java, qualifier, scopeId)
    val factory = mainFactories.get(key)
    val provider =
        ViewModelProvider(this, (factory?.build(paramsHolder) as ViewModelProvider.Factory?)!!)
    val viewModelKey = key.getViewModelKey()
    return provider.get(viewModelKey, T::class.java)
}
