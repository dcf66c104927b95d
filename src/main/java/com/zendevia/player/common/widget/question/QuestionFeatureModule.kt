package com.zendevia.player.common.widget.question

import com.zendevia.di.functions.module

/**
 * Global bindings of the question widget, loaded by TorbeDex.init.
 */
val questionFeatureModule = module {
}
