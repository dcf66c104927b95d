package com.zendevia.shopping

import com.zendevia.di.functions.module
import com.zendevia.shopping.internal.ShoppingImpl

/**
 * Global bindings of the shopping feature, loaded by TorbeDex.init: the one [Shopping] of the SDK.
 */
val shoppingFeatureModule = module {
    // scopedShoppingFeatureModule casts this binding to ShoppingImpl, so it must stay that type.
    single<Shopping> { ShoppingImpl() }
}
