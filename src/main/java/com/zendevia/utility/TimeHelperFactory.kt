package com.zendevia.utility

import com.zendevia.utility.internal.TimeHelperImpl

/**
 * Callers get TimeHelperImpl behind the TimeHelper interface, so the implementation stays
 * internal.
 */
object TimeHelperFactory {
    /**
     * Each call builds a new helper; it keeps no state.
     */
    fun create(): TimeHelper = TimeHelperImpl()
}
