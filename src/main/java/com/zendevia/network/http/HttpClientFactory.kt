package com.zendevia.network.http

import com.zendevia.logger.Logger
import com.zendevia.network.http.internal.DefaultHttpClient

object HttpClientFactory {
    /**
     * Builds a client that resolves relative request URLs against the base URL of [baseUrl].
     */
    fun create(baseUrl: HttpClientConfigProvider, logger: Logger): HttpClient {
        // The base URL is read from the provider on every request, not once here.
        return DefaultHttpClient(baseUrl, logger)
    }
}
