package com.zendevia.channelconn.chat;

import com.zendevia.channelconn.LivestreamEventResult;

import lo.d_2;

public interface ChatMessageSender {
    /**
     * Sends one chat message and reports the livestream event outcome through the continuation.
     */
    Object sendChatMessage(String message, d_2<? super LivestreamEventResult> continuation);
}
