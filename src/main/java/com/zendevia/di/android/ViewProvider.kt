/*
 * Resolves ViewModels for a View from the shared mainFactories registry. Each entry point builds a
 * Key from the reified class, qualifier and scope id, casts the bound factory's output to
 * ViewModelProvider.Factory and passes it to a ViewModelProvider on the nearest
 * ViewModelStoreOwner. viewModel and findViewModel run these steps at once and differ only in that
 * findViewModel requires a scope id, while viewModelByLazy delays the same steps until first
 * access.
 */
package com.zendevia.di.android

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import com.zendevia.di.common.Key
import com.zendevia.di.common.Qualifier
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.parameter.ParametersHolder

/**
 * Checks the view tree first, which finds an owner set on this view or an ancestor. Only when none
 * is found does it fall back to the context, and it returns null when that context is not itself
 * an owner.
 */
fun View.findNearestViewModelStoreOwner(): ViewModelStoreOwner? {
    ViewTreeViewModelStoreOwner.get(this)
        ?.let { return it }

    return context as? ViewModelStoreOwner
}

inline fun <reified T : ViewModel> View.findViewModel(
    qualifier: Qualifier = Qualifier(),
    scopeId: String,
    paramsHolder: ParametersHolder = ParametersHolder()
): T {
    val key = Key(
        clazz = T::class.java,
        qualifier = qualifier,
        scopeName = scopeId,
    )
    val typeFactory = com.zendevia.di.mainFactories[key]
    // The factory is built with paramsHolder on every call, but ViewModelProvider only uses it
    // when the store has no ViewModel under this key, so later calls with other parameters return
    // the existing instance.
    val factory = typeFactory?.build(paramsHolder) as ViewModelProvider.Factory?

    val viewModelStoreOwner = requireNotNull(
        value = this.findNearestViewModelStoreOwner(),
        lazyMessage = { "Cannot find ViewModelStoreOwner" }
    )

    // A missing binding leaves factory null, so the !! throws before the store is consulted.
    return ViewModelProvider(
        owner = viewModelStoreOwner,
        factory = factory!!,
    ).get(key = key.getViewModelKey(), modelClass = T::class.java)
}

inline fun <reified T : ViewModel> View.viewModel(
    qualifier: Qualifier = Qualifier(),
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T {
    val key = Key(
        clazz = T::class.java,
        qualifier = qualifier,
        scopeName = scopeId,
    )

    val typeFactory = com.zendevia.di.mainFactories[key]
    val factory = typeFactory?.build(paramsHolder) as ViewModelProvider.Factory?

    val viewModelStoreOwner = requireNotNull(
        value = this.findNearestViewModelStoreOwner(),
        lazyMessage = { "Cannot find ViewModelStoreOwner" }
    )

    return ViewModelProvider(
        owner = viewModelStoreOwner,
        factory = factory!!,
    ).get(key = key.getViewModelKey(), modelClass = T::class.java)
}

inline fun <reified T : ViewModel> View.viewModelByLazy(
    qualifier: Qualifier = Qualifier(),
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null
): Lazy<T> {
    return SynchronizedLazyImpl(
        initializer = {
            val key: Key = Key(
                clazz = T::class.java,
                qualifier = qualifier,
                scopeName = scopeId,
            )
            val factory =
                com.zendevia.di.mainFactories[key]?.build(paramsHolder) as ViewModelProvider.Factory?

            val viewModelStoreOwner = requireNotNull(
                value = this.findNearestViewModelStoreOwner(),
                lazyMessage = { "Cannot find ViewModelStoreOwner" }
            )

            ViewModelProvider(
                owner = viewModelStoreOwner,
                factory = factory!!,
            ).get(key = key.getViewModelKey(), modelClass = T::class.java)
        },
        lock = lock,
    )
}
