/*
 * Declares three accessors that return the current, first and last FeedElement of a feed.
 */
package com.zendevia.player.common;

import com.zendevia.common.feed.FeedElement;

public interface BasicFeedElementRepository {
    FeedElement getCurrentElement();

    FeedElement getFirstFeedElement();

    FeedElement getLastFeedElement();
}
