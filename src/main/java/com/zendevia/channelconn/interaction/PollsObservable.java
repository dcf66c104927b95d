package com.zendevia.channelconn.interaction;

import lo.d_2;

public interface PollsObservable {
    /**
     * Begins receiving poll updates; the result reports whether listening started.
     */
    Object startListening(d_2<? super PollsStartListeningResult> continuation);
}
