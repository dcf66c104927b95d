/*
 * Resolves a ViewModel for a FragmentActivity from a Key of its class, qualifier and scope id. The
 * factory registered under that key in mainFactories is built with the parameters and handed to a
 * ViewModelProvider bound to the activity, which returns the stored instance or creates one.
 */
package com.zendevia.di.android

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.Key
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder

import kotlin.Lazy

/**
 * Runs the same lookup as viewModel, but inside a SynchronizedLazyImpl initializer, so it happens
 * when the value is first read, with lock passed on.
 */
internal inline fun <reified T : ViewModel> FragmentActivity.viewModelByLazy(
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

inline fun <reified T : ViewModel> FragmentActivity.viewModel(
    qualifier: String = "",
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = Key(T::class.java, qualifier, scopeId)
    val factory = mainFactories.get(key)
    // The !! throws NullPointerException when no factory is registered for the key, and a built
    // object that is not a ViewModelProvider.Factory fails the cast.
    val provider =
        ViewModelProvider(this, (factory?.build(paramsHolder) as ViewModelProvider.Factory?)!!)
    // The qualifier and scope id are part of this string, so two qualifiers for one class get
    // separate instances in the activity's store.
    val viewModelKey = key.getViewModelKey()
    return provider.get(viewModelKey, T::class.java)
}

inline fun <reified T : ViewModel> FragmentActivity.findViewModel(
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
