package com.zendevia.datatracking.internal.common

import com.zendevia.datatracking.internal.request.NabooRequestBuilder

/**
 * The default configuration of a request to the backend: it adds no parameter, so the request is sent with only
 * those its event gave it.
 */
internal object DefaultNabooRequestConfigurer : (NabooRequestBuilder) -> Unit {
    /**
     * Fits wherever a configurer is required but none applies.
     */
    override fun invoke(nabooRequestBuilder: NabooRequestBuilder) = Unit
}
