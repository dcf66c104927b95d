package com.zendevia.channelconn.interaction;

import lo.d_2;

public interface QuestionsObservable {
    /**
     * Begins receiving question updates; the result reports whether listening started.
     */
    Object startListening(d_2<? super QuestionsStartListeningResult> continuation);
}
