package com.zendevia.channelconn.entity;

import lo.d_2;

public interface HighlightEntityObservable {
    /**
     * Begins receiving entity highlight events; the result reports whether listening started.
     */
    Object startListening(d_2<? super HighlightEntityStartListeningResult> continuation);
}
