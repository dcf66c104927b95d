package com.zendevia.network.websocket;

import java.util.Map;

import kotlinx.coroutines.flow.c_2;

import coroutines.Continuation;

public interface WebSocketClient {
    /**
     * Suspends until joining the channel completes; params are sent along with the join.
     */
    Object listenOn(String channel, Map<String, ? extends Object> params, Continuation<? super WebSocketListenResponse> continuation);

    void leaveChannel(String channel);

    Object sendMessageOnChannel(String channel, Map<String, ? extends Object> params, WebSocketMessage message, Continuation<? super WebSocketSendResponse> continuation);

    /**
     * One stream carrying the messages of every channel, not just a single channel.
     */
    c_2<WebSocketMessage> getAllWebSocketMessages();
}
