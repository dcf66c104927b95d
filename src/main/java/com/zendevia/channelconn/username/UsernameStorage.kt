/*
 * Reads and writes the chat username under one fixed key in the given KeyValueStorage, so both
 * methods share that single stored value.
 */
package com.zendevia.channelconn.username

import com.zendevia.storage.KeyValueStorage

internal class UsernameStorage(private val storage: KeyValueStorage) {

    // An empty stored value counts as no username
    fun getUsername(): String? = storage.getString(CHAT_USERNAME_KEY).takeUnless {
        it.isNullOrEmpty()
    }

    /**
     * A null username clears the key rather than storing null.
     */
    fun setUsername(username: String?) {
        username?.let {
            storage.setValue(CHAT_USERNAME_KEY, it)
        } ?: run {
            storage.clearValue(CHAT_USERNAME_KEY)
        }
    }

    companion object {
        private const val CHAT_USERNAME_KEY = "chat_username"
    }
}
