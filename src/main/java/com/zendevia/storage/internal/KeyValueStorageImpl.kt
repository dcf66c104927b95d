/*
 * Keeps KeyValueStorage in a private SharedPreferences file of its own. Writes use apply, which
 * updates the in-memory values at once and writes to disk in the background, so a read right after
 * setValue sees the new value. Clearing also logs the key.
 */
package com.zendevia.storage.internal

import android.content.Context
import android.content.SharedPreferences
import com.zendevia.logger.Logger
import com.zendevia.storage.KeyValueStorage

/**
 * Keeps the values in the SDK's own SharedPreferences file, apart from the host app's preferences.
 */
internal class KeyValueStorageImpl(
    context: Context,
    private val logger: Logger,
) : KeyValueStorage {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * The Elvis operator keeps the result non-null for the Kotlin return type.
     */
    override fun getString(key: String, default: String): String =
        preferences.getString(key, default) ?: default

    override fun setValue(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun clearValue(key: String) {
        logger.d("Clearing stored value $key")
        preferences.edit().remove(key).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "com.zendevia.storage"
    }
}
