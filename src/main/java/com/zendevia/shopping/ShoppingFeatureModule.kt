package com.zendevia.shopping

import com.zendevia.di.functions.module

/**
 * Global bindings of the shopping feature, loaded by TorbeDex.init.
 */
val shoppingFeatureModule = module {
}
