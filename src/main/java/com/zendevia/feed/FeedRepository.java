package com.zendevia.feed;

import com.zendevia.common.feed.FeedElement;
import com.zendevia.common.livestream.LivestreamReplay;
import com.zendevia.common.livestream.LivestreamStatus;
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload;

import java.util.List;

import kotlinx.coroutines.flow.d0_2;

import coroutines.Continuation;

/**
 * Contract for the feed shown by the player: the element list and the current index are exposed as
 * flows, and livestream updates are applied by livestream id.
 */
public interface FeedRepository {
    void clearData();
    boolean currentFeedElementHasPrevious();
    boolean currentFeedElementHasNext();
    /**
     * Suspending load of the first page; the result arrives through the continuation rather than
     * the returned Object.
     */
    Object getFeedElements(Continuation<? super FeedResult> continuation);
    /**
     * Suspending load of the next page, following the same continuation convention as the first
     * load.
     */
    Object getMoreFeedElements(Continuation<? super FeedResult> continuation);
    void updateLivestreamStatus(String livestreamId, LivestreamStatus livestreamStatus, LivestreamReplay livestreamReplay);
    void updateLivestreamPayload(String livestreamId, MultihostLivestreamProviderPayload livestreamProviderPayload);
    d0_2<Integer> getCurrentFeedElementIndex();
    /**
     * Takes the element itself, not an index, so callers need not know its position in the list.
     */
    void setCurrentFeedElementIndex(FeedElement feedElement);
    FeedElement getCurrentFeedElement();
    d0_2<List<FeedElement>> getFeedElements();
    FeedElement getFeedElementAtIndex(int index);
    int getFeedElementIndex(FeedElement feedElement);
}
