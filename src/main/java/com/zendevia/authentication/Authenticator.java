package com.zendevia.authentication;

import lo.d_2;

/**
 * Supplies a fresh token when the current one is no longer usable; suspending, result delivered
 * through the continuation.
 */
public interface Authenticator {

    /**
     * Provides a refreshed [Token].
     *
     * @return refreshed [Token]
     */
    Object getRefreshedToken(d_2<? super Token> continuation);

}
