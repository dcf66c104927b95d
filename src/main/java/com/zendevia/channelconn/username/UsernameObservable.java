package com.zendevia.channelconn.username;

import lo.d_2;

public interface UsernameObservable {
    /**
     * Begins receiving username updates; the result reports whether listening started.
     */
    Object startListening(d_2<? super UsernameStartListeningResult> continuation);
}
