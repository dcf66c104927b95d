/*
 * Binds ProductInfoProvider to a DefaultProductInfoProvider through `single`, so lookups by that
 * interface get this implementation.
 */
package com.zendevia.common.productinfo

import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [ProductInfoProvider] of this SDK.
 */
val commonServiceModule: Module = module {
    single<ProductInfoProvider> { DefaultProductInfoProvider() }
}
