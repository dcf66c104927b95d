package com.zendevia.channelconn.interaction;

import lo.d_2;

public interface InteractionSender {
    /**
     * Submits an answer for the interaction with the given id; the outcome arrives through the
     * continuation.
     */
    Object sendInteraction(String interactionId, String answer, d_2<? super InteractionResult> continuation);
}
