/*
 * Resolves chat role keys to role types.
 */
package com.zendevia.channelconn.chat

enum class ChatUserType(val key: String) {
    HOST("host"),
    MODERATOR("Moderator"),
    VIEWER("viewer"),
    UNKNOWN("");

    companion object {
        /**
         * Compares keys ignoring case, so "MODERATOR" finds MODERATOR; any unmatched key yields
         * UNKNOWN.
         */
        fun from(key: String): ChatUserType = values().firstOrNull {
            it.key.equals(key, ignoreCase = true)
        } ?: UNKNOWN
    }
}
