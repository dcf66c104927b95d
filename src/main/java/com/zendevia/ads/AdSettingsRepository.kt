package com.zendevia.ads

import com.zendevia.common.ad.AdSettings

/**
 * Visible only within this module.
 */
internal interface AdSettingsRepository {
    /**
     * Suspends until the effective settings are known.
     */
    suspend fun getEffectiveAdSettings(): AdSettings
}
