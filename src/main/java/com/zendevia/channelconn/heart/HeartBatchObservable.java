package com.zendevia.channelconn.heart;

import lo.d_2;

public interface HeartBatchObservable {
    /**
     * Begins receiving batched heart events; the result reports whether listening started.
     */
    Object startListening(d_2<? super HeartBatchStartListeningResult> continuation);
}
