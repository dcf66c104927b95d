/*
 * Returns a new internal EnvironmentInfoProvider implementation on every create call.
 */
package com.zendevia.utility

import android.content.Context
import com.zendevia.utility.internal.EnvironmentInfoProviderImpl

object EnvironmentInfoProviderFactory {
    fun create(context: Context): EnvironmentInfoProvider {
        return EnvironmentInfoProviderImpl(context)
    }
}
