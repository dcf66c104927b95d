package com.zendevia.shopping

import com.zendevia.di.functions.module
<<<<<<< HEAD

/**
 * Global bindings of the shopping feature, loaded by TorbeDex.init.
 */
val shoppingFeatureModule = module {
=======
import com.zendevia.shopping.internal.ShoppingImpl

/**
 * Global bindings of the shopping feature, loaded by TorbeDex.init: the one [Shopping] of the SDK.
 */
val shoppingFeatureModule = module {
    single<Shopping> { ShoppingImpl() }
>>>>>>> main
}
