/*
 * Returns a stable user id: it uses the stored value, else moves over the id kept under the older
 * default-preferences key, else makes a random UUID, then saves the result.
 */
package com.zendevia.sdk

import android.content.Context
import androidx.preference.PreferenceManager
import com.zendevia.storage.KeyValueStorage
import java.util.UUID

internal class InternalUserIdProvider(
    private val context: Context,
    private val keyValueStorage: KeyValueStorage,
) {
    companion object {
        private const val USER_ID_KEY = "user_generated_id_by_sdk_key"

        // The previous keys from sdk version 1 still needed here to migrate the user id.
        private const val USER_ID_V1_KEY = "guest_id"
    }

    private fun getUserIdFromV1(context: Context): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID_V1_KEY, null)

    fun get(): String {
        var userId = keyValueStorage.getString(USER_ID_KEY, "")
        if (userId.isEmpty()) {
            userId = getUserIdFromV1(context).orEmpty()
            // A blank older id counts as absent, so a whitespace-only id is replaced with a fresh
            // UUID.
            if (userId.isBlank()) {
                userId = UUID.randomUUID().toString()
            }
            // Saving here means later calls return this same id and skip the older lookup.
            keyValueStorage.setValue(USER_ID_KEY, userId)
        }
        return userId
    }
}
