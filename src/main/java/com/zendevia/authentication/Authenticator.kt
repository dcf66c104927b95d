package com.zendevia.authentication

/**
 * Supplies a fresh token when the current one is no longer usable; the call suspends until it has
 * one.
 */
interface Authenticator {

    /**
     * Provides a refreshed [Token].
     *
     * @return refreshed [Token]
     */
    suspend fun getRefreshedToken(): Token

}
