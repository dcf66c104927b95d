package com.zendevia.ads;

import com.zendevia.common.ad.AdSettings;

import lo.Continuation;

public interface AdSettingsRepository {
    /**
     * Suspending-style call: the result is either the settings or a suspension marker, delivered
     * later through the continuation.
     */
    Object getEffectiveAdSettings(Continuation<? super AdSettings> continuation);
}
