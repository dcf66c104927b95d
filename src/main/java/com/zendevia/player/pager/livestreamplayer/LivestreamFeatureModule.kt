package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.functions.module

/**
 * Global bindings of the livestream player feature, loaded by TorbeDex.init.
 */
val livestreamFeatureModule = module {
}
