package com.zendevia.error

import com.zendevia.di.Module
import com.zendevia.di.functions.module
import com.zendevia.error.internal.DefaultFwErrorReporter

/**
 * One reporter per embed instance: what its player and feed report reaches the listeners set on
 * that embed's view only.
 */
fun scopedErrorReportingServiceModule(embedInstanceId: String): Module = module {
    // One object behind both bindings, so reports through FwErrorReporter reach listeners added
    // through FwErrorObservable.
    val errorReporter = DefaultFwErrorReporter()
    scopedSingle<FwErrorReporter>(embedInstanceId) { errorReporter }
    scopedSingle<FwErrorObservable>(embedInstanceId) { errorReporter }
}
