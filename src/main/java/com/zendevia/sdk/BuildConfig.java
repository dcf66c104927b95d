package com.zendevia.sdk;

public final class BuildConfig {
    /**
     * Configuration id used when the configured client id is blank.
     */
    public static final String DEFAULT_CONFIGURATION_ID = "default";
}
