package com.zendevia.channelconn.username;

import lo.d_2;

public interface UsernameUpdater {
    /**
     * Requests a username change and reports the outcome through the continuation.
     */
    Object updateUsername(String username, d_2<? super UsernameUpdaterResult> continuation);
}
