package com.zendevia.cta

import com.zendevia.di.functions.module

/**
 * Global bindings of the CTA feature, loaded by TorbeDex.init.
 */
val ctaFeatureModule = module {
}
