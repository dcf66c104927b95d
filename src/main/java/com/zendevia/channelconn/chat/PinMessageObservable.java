package com.zendevia.channelconn.chat;

import lo.d_2;

public interface PinMessageObservable {
    /**
     * Begins receiving pinned message updates; the result reports whether listening started.
     */
    Object startListening(d_2<? super PinMessageStartListeningResult> continuation);
}
