package com.zendevia.channelconn.chat;

import lo.d_2;

public interface ChatMessageObservable {
    /**
     * Begins receiving chat messages; the result reports whether listening started.
     */
    Object startListening(d_2<? super ChatMessageStartListeningResult> continuation);
}
