/*
 * Registers a ViewModel-producing lambda in a Module under a Key of its class, qualifier and scope
 * id, wrapped in a TypeFactory that yields a ViewModelProvider.Factory calling the lambda.
 */
package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder

inline fun <reified T : ViewModel> Module.viewModel(qualifier: String = "", scopeId: String = "", noinline viewModelLambda: (ParametersHolder) -> T) {
    val key = Key(T::class.java, qualifier, scopeId)
    val typeFactory =
        object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null
            // The parameters of the latest request, which its caller's provider creates with
            private var params = ParametersHolder()

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // This is stored before the cache check, so the cached factory's create reads the
                // holder from the latest build call.
                params = paramsHolder
                // The first built factory is reused for later requests
                factory?.let {
                    return it
                }
                return object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
                        // ViewModelProvider calls create only when its store has no instance for
                        // the key, so later parameters reach only new instances, and modelClass is
                        // not consulted.
                        return viewModelLambda.invoke(params) as VM
                    }
                }.also {
                    factory = it
                }
            }
        }
    factories.put(key, typeFactory)
}
