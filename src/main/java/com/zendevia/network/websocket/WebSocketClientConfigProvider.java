/*
 * Declares accessors for a WebSocket client's base URL and a guest id string.
 */
package com.zendevia.network.websocket;

public interface WebSocketClientConfigProvider {
    String getBaseUrl();
    String getGuestId();
}
