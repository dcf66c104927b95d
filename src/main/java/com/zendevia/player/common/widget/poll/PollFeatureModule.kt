package com.zendevia.player.common.widget.poll

import com.zendevia.di.functions.module

/**
 * Global bindings of the poll widget, loaded by TorbeDex.init.
 */
val pollFeatureModule = module {
}
