/*
 * Looks up bindings in the shared mainFactories registry by a Key made of the reified class,
 * qualifier and scope id, then builds the result with the given ParametersHolder. inject builds at
 * once, and injectOrNull returns null when no entry exists. The lazy variants delay both lookup
 * and build until first access through SynchronizedLazyImpl.
 */
package com.zendevia.di.functions

import com.zendevia.di.common.Key
import com.zendevia.di.common.Qualifier
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder

inline fun <reified T : Any> inject(
    qualifier: Qualifier = Qualifier(),
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T {
    val key = Key(
        clazz = T::class.java,
        qualifier = qualifier,
        scopeName = scopeId,
    )

    // With no entry, the null result fails the cast to the non-null T and throws.
    return com.zendevia.di.mainFactories[key]?.build(paramsHolder) as T
}

inline fun <reified T : Any> injectOrNull(
    qualifier: Qualifier = Qualifier(),
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T? {
    val key = Key(
        clazz = T::class.java,
        qualifier = qualifier,
        scopeName = scopeId,
    )

    return if (com.zendevia.di.mainFactories.containsKey(key)) {
        com.zendevia.di.mainFactories[key]?.build(paramsHolder) as T
    } else {
        null
    }
}

/**
 * A missing binding throws at the cast on first access.
 */
inline fun <reified T : Any> lazyInject(
    qualifier: Qualifier = Qualifier(),
    scopeId: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null
): Lazy<T> {
    return SynchronizedLazyImpl(
        initializer = {
            val key = Key(
                clazz = T::class.java,
                qualifier = qualifier,
                scopeName = scopeId,
            )

            com.zendevia.di.mainFactories[key]?.build(paramsHolder) as T
        },
        lock = lock,
    )
}

/**
 * getScopeId runs on first access rather than at the call, so the scope can be chosen after the
 * delegate is created; noinline lets the stored initializer capture it.
 */
inline fun <reified T : Any> scopedLazyInject(
    qualifier: Qualifier = Qualifier(),
    noinline getScopeId: () -> String,
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null
): Lazy<T> {
    return SynchronizedLazyImpl(
        initializer = {
            val key = Key(
                clazz = T::class.java,
                qualifier = qualifier,
                scopeName = getScopeId(),
            )

            com.zendevia.di.mainFactories[key]?.build(paramsHolder) as T
        },
        lock = lock,
    )
}

/**
 * Wraps the parameters in call order.
 */
fun parametersOf(vararg params: DiParameter): ParametersHolder {
    return ParametersHolder(params.toList())
}
