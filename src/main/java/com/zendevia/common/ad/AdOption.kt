package com.zendevia.common.ad

/**
 * A class that represents the options for ads.
 * Use [AdOption.Builder] to create an instance.
 */
class AdOption private constructor(
    val adsFetchTimeoutInSeconds: Int? = null,
    val vastAttributes: Map<String, String>? = null
) {

    /**
     * A builder for [AdOption].
     */
    class Builder {
        /**
         * Null here means "not set", which lets prioritizedMerge fall back to the other option or
         * the default.
         */
        private var adsFetchTimeoutInSeconds: Int? = null
        private var vastAttributes: Map<String, String>? = null

        /**
         * Set the ads' fetch timeout in seconds.
         * @param adsFetchTimeoutInSeconds Ads fetch timeout in seconds
         * See [AdOption.DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS] for the default value.
         */
        fun adsFetchTimeoutInSeconds(adsFetchTimeoutInSeconds: Int) = apply {
            this.adsFetchTimeoutInSeconds = adsFetchTimeoutInSeconds
        }

        /**
         * Set the VAST attributes.
         * @param vastAttributes the vast attributes
         */
        fun vastAttributes(vastAttributes: Map<String, String>?) = apply {
            this.vastAttributes = vastAttributes
        }

        /**
         * Create an instance of ad option.
         * @return the instance of ad option
         */
        fun build() = AdOption(
            adsFetchTimeoutInSeconds,
            vastAttributes
        )
    }

    companion object {
        /**
         * Ads fetch timeout in seconds used when no option provides one.
         */
        const val DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS = 10

        /**
         * Default for whether ads are required to load feeds.
         */
        const val DEFAULT_ADS_REQUIRED_TO_LOAD_FEEDS = false

        /**
         * Merge two [AdOption]s.
         * For each property, the value from [priorityAdOption] will be used.
         * If it's not set there then the value from [adOption] will be used, and otherwise the default.
         * @param adOption the other [AdOption] to be merged with [priorityAdOption].
         */
        fun prioritizedMerge(priorityAdOption: AdOption, adOption: AdOption): AdOption {
            // Unlike the badge merge, this always fills both properties: the timeout falls back to
            // 10 seconds and the attributes to an empty map, so a merged result never holds null.
            // For example, nulls in both inputs give a timeout of 10.
            return Builder()
                .adsFetchTimeoutInSeconds(priorityAdOption.adsFetchTimeoutInSeconds ?: adOption.adsFetchTimeoutInSeconds ?: DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS)
                .vastAttributes(priorityAdOption.vastAttributes ?: adOption.vastAttributes ?: emptyMap())
                .build()
        }
    }
}
