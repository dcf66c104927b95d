package com.zendevia.authentication

/**
 * Supplies a fresh token when the current one is no longer usable; suspending, result delivered
 * through the continuation.
 */
interface Authenticator {

    /**
     * Provides a refreshed [Token].
     *
     * @return refreshed [Token]
     */
    suspend fun getRefreshedToken(): Token

}
