package com.zendevia.player.common.widget.poll.domain;

import lo.d_2;

public interface PollEventsRepository {

    /**
     * Suspending calls; the continuation parameter receives the result.
     */
    Object observeEvents(d_2<? super ObservePollEventsResult> continuation);

    /**
     * Sends the chosen option for one poll participation.
     */
    Object sendPollInteraction(String participationId, String selectedOption, d_2<? super SendPollInteractionResult> continuation);
}
