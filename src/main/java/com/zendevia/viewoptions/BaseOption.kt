package com.zendevia.viewoptions

import com.zendevia.common.feed.FeedResource

/**
 * [BaseOption] holds the base options of a feed, such as the [FeedResource] it shows.
 */
class BaseOption private constructor() {

    /**
     * Only build() assigns this, since the constructor is private; it stays null when the builder
     * never received a feed resource.
     */
    var feedResource: FeedResource? = null

    /**
     * Builder for the [BaseOption]
     */
    class Builder {

        private var feedResource: FeedResource? = null

        /**
         * Set the feed to show. Please refer to [FeedResource] for details.
         * @param feedResource a [FeedResource] to be used for the configuration.
         */
        fun feedResource(feedResource: FeedResource?) = apply {
            // Passing null clears an earlier value, so the last call wins.
            this.feedResource = feedResource
        }

        /**
         * Returns a [BaseOption] built from the parameter set in the [BaseOption.Builder].
         */
        fun build(): BaseOption {
            return BaseOption().also {
                it.feedResource = feedResource
            }
        }
    }
}
