package com.zendevia.storyblock;

/**
 * Load outcomes carry no data, so each is a single shared instance and may be compared by
 * identity.
 */
public interface FeedLoadState {
    final class FeedLoaded implements FeedLoadState {
        public static final FeedLoadState.FeedLoaded INSTANCE = new FeedLoadState.FeedLoaded();

        private FeedLoaded() {}
    }

    final class FeedLoadFailed implements FeedLoadState {
        public static final FeedLoadState.FeedLoadFailed INSTANCE = new FeedLoadState.FeedLoadFailed();

        private FeedLoadFailed() {}
    }
}
