package com.zendevia.player.common.pip

import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.player.common.internal.pip.PipController

/**
 * One [PipController] for the whole SDK, also handed out as [PipObservable] and [PipCommander].
 */
val pipFeatureModule: Module = module {
    single { PipController(inject()) }
    // Both factories return the same single, so all three bindings share one state.
    factory<PipObservable> { inject<PipController>() }
    factory<PipCommander> { inject<PipController>() }
}
