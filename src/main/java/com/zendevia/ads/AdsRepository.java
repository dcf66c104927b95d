package com.zendevia.ads;

import com.zendevia.common.feed.BeforeVideoAd;
import com.zendevia.common.feed.BetweenVideoAd;
import com.zendevia.common.feed.FeedElement;
import com.zendevia.common.feed.Video;

import java.util.Map;

import lo.Continuation;

/**
 * Each method returns its ad through the continuation, so the Object return may be a suspension
 * marker rather than the ad.
 */
public interface AdsRepository {
    Object createBeforeVideoAdFrom(Video video, Continuation<? super BeforeVideoAd> continuation);
    Object createPreRollBeforeVideoAdFrom(FeedElement feedElement, Continuation<? super BeforeVideoAd> continuation);
    Object createBetweenVideoAdFrom(String str, Continuation<? super BetweenVideoAd> continuation);
    /**
     * Results are keyed by Integer, one between-video ad per key.
     */
    Object createRmnBetweenAdVideosFrom(Continuation<? super Map<Integer, BetweenVideoAd>> continuation);
}
