/*
 * Holds string constants used as qualifier keys, which tell apart injected values of the same
 * type. Each field is a compile-time constant, so code that uses one gets the value copied in when
 * it is compiled. Changing a value therefore needs those users to be recompiled. Every value in
 * the class is distinct, so no two keys resolve to the same binding.
 */
package com.zendevia.common.di;

public final class CommonQualifiersKt {
    public static final String CHANNEL_ID_QUALIFIER = "CHANNEL_ID_QUALIFIER";
    public static final String CLIENT_ID_QUALIFIER = "CLIENT_ID_QUALIFIER";
    public static final String CTA_DELAY_QUALIFIER = "CTA_DELAY_QUALIFIER";
    public static final String CTA_HIGHLIGHT_DELAY_QUALIFIER = "CTA_HIGHLIGHT_DELAY_QUALIFIER";
    public static final String DEVICE_ID_QUALIFIER = "DEVICE_ID_QUALIFIER";
    public static final String ENABLE_PIP_MODE_QUALIFIER = "ENABLE_PIP_MODE_QUALIFIER";
    public static final String IMPRESSION_DURATION_MILLIS_QUALIFIER = "IMPRESSION_DURATION_MILLIS_QUALIFIER";
    /**
     * The string value adds THRESHOLD and does not match the field name, and any lookup by string
     * must use the value.
     */
    public static final String IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER = "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER";
    public static final String MUTE_BUTTON_VISIBILITY_QUALIFIER = "MUTE_BUTTON_VISIBILITY_QUALIFIER";
    public static final String PLAYLIST_ID_QUALIFIER = "PLAYLIST_ID_QUALIFIER";
    /**
     * The string value leaves out IN_REPLAY, so it differs from the field name.
     */
    public static final String PLAY_PAUSE_BUTTON_IN_REPLAY_VISIBILITY_QUALIFIER = "PLAY_PAUSE_BUTTON_VISIBILITY_QUALIFIER";
    public static final String REMOTE_LOGGER_QUALIFIER = "REMOTE_LOGGER_QUALIFIER";
    public static final String SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER = "SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER";
    public static final String SHARE_BASE_URL_QUALIFIER = "SHARE_BASE_URL_QUALIFIER";
    public static final String SHARE_BUTTON_VISIBILITY_QUALIFIER = "SHARE_BUTTON_VISIBILITY_QUALIFIER";
}
