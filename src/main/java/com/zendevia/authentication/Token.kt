package com.zendevia.authentication

/**
 * The class that is used to make authenticated headers
 */
public data class Token(
    val authToken: String,
    val userAgent: String,
    val sessionId: String,
    val userId: String,
    val locale: String,
) {

    public companion object {
        private const val AUTHORIZATION_HEADER_KEY = "Authorization"
        private const val USER_AGENT_HEADER_KEY = "User-Agent"
        private const val SESSION_ID_HEADER_KEY = "session_id"
        private const val ACCEPT_LANGUAGE_HEADER_KEY = "Accept-Language"

        /**
         * Each access builds a new all-empty Token. isValid is false for it because every field it
         * checks is empty.
         */
        public val invalidToken: Token get() = Token("", "", "", "", "")
    }

    /**
     * Builds headers
     *
     * @param extraHeaders other headers that are wanted to be added
     * @param overwriteConflicts overwrites headers that are duplicates. By default gives precedence to internal headers
     * @return A [HashMap] of headers
     */
    public fun buildHeaders(
        extraHeaders: Map<String, String> = emptyMap(),
        overwriteConflicts: Boolean = false,
    ): Map<String, String> {
        // Internal headers go in first. With overwriteConflicts false, any extraHeaders key
        // already present is skipped. Keys match case-sensitively, so "authorization" is added
        // alongside "Authorization".
        val headers = HashMap<String, String>()
        headers[ACCEPT_LANGUAGE_HEADER_KEY] = locale
        headers[AUTHORIZATION_HEADER_KEY] = authToken
        headers[USER_AGENT_HEADER_KEY] = userAgent
        headers[SESSION_ID_HEADER_KEY] = sessionId

        for ((k, v) in extraHeaders) {
            if (overwriteConflicts || !headers.containsKey(k)) {
                headers[k] = v
            }
        }
        return headers
    }

    /**
     * Checks if this token's fields are valid
     */
    public val isValid: Boolean get() {
        // locale is not checked, so a Token with an empty locale still counts as valid.
        return (authToken.isNotEmpty() &&
                userAgent.isNotEmpty() &&
                sessionId.isNotEmpty() &&
                userId.isNotEmpty())
    }

    /**
     * userId and locale are left out of this string.
     */
    override fun toString(): String {
        return "authToken='${authToken}', " +
                "userAgent='${userAgent}', " +
                "sessionId='${sessionId}'"
    }
}
