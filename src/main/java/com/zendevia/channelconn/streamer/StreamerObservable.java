package com.zendevia.channelconn.streamer;

import lo.d_2;

public interface StreamerObservable {
    /**
     * Begins receiving streamer updates; the result reports whether listening started.
     */
    Object startListening(d_2<? super StreamerStartListeningResult> continuation);
}
