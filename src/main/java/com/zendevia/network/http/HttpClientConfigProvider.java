/*
 * Declares one accessor that supplies the base URL string for an HTTP client.
 */
package com.zendevia.network.http;

public interface HttpClientConfigProvider {
    String getBaseUrl();
}
