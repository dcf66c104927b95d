/*
 * Marker type for initialization failures, with one variant exposed as a single shared instance.
 */
package com.zendevia.sdk;

/**
 * Initialization error types;
 */
public interface FireworkInitError {

    final class InitializationError implements FireworkInitError {
        public static final InitializationError INSTANCE = new InitializationError();

        private InitializationError() {
        }
    }
}
