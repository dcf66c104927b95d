package com.zendevia.sdk.internal

import com.zendevia.network.http.HttpClientConfigProvider

/**
 * Holds the base URL read from the manifest meta-data for the HTTP client.
 */
internal class BaseUrlHolder(private val baseUrl: String) : HttpClientConfigProvider {
    /**
     * Returns the constructor value unchanged; nothing is appended or checked.
     */
    override fun getBaseUrl(): String = baseUrl
}
