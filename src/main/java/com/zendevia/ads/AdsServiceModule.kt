package com.zendevia.ads

import com.zendevia.ads.internal.VastAdService
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.vastparser.XmlVastParser

/**
 * Qualifier of the Int redirect count in the graph. It must match the name the count is registered
 * under, or the inject below cannot resolve it.
 */
private const val REDIRECT_COUNT_QUALIFIER = "REDIRECT_COUNT_QUALIFIER"

/**
 * Registers the ads service of [embedInstanceId]: the [VastAdService] that fetches VAST documents
 * from the ad server, following at most the graph's redirect count of Wrappers.
 */
fun scopedAdsServiceModule(embedInstanceId: String): Module = module {
    // Registered in the scope of embedInstanceId, so each embed resolves its own service.
    scopedFactory(embedInstanceId) {
        VastAdService(
            httpClient = inject<HttpClient>(),
            vastParser = XmlVastParser.newInstance(inject<Logger>()),
            redirectCount = inject<Int>(REDIRECT_COUNT_QUALIFIER),
        )
    }
}
