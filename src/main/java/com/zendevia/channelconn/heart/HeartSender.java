package com.zendevia.channelconn.heart;

import com.zendevia.channelconn.LivestreamEventResult;

import lo.d_2;

public interface HeartSender {
    /**
     * Sends a single heart and reports the livestream event outcome through the continuation.
     */
    Object sendHeart(d_2<? super LivestreamEventResult> continuation);
}
