package com.zendevia.channelconn.viewer;

import lo.d_2;

public interface ViewerCountObservable {
    /**
     * Begins receiving viewer count updates; the result reports whether listening started.
     */
    Object startListening(d_2<? super ViewerCountStartListeningResult> continuation);
}
