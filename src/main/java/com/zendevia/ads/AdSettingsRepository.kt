package com.zendevia.ads

import com.zendevia.common.ad.AdSettings

internal interface AdSettingsRepository {
    /**
     * Suspending-style call: the result is either the settings or a suspension marker, delivered
     * later through the continuation.
     */
    suspend fun getEffectiveAdSettings(): AdSettings
}
