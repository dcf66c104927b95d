package com.zendevia.channelconn.entity;

import lo.d_2;

public interface DisableEntityObservable {
    /**
     * Begins receiving entity disable events; the result reports whether listening started.
     */
    Object startListening(d_2<? super DisableEntityStartListeningResult> continuation);
}
