/*
 * Defines livestream failure kinds as FwError subtypes. Each is a stateless singleton reached
 * through INSTANCE with a private constructor, so callers match by type or identity.
 */
package com.zendevia.error.livestream;

import com.zendevia.error.FwError;

public interface LivestreamError extends FwError {

    public static final class EngineFailed implements LivestreamError {
        public static final EngineFailed INSTANCE = new EngineFailed();

        private EngineFailed() {
        }
    }

    public static final class MissingLivestreamInitializer implements LivestreamError {
        public static final MissingLivestreamInitializer INSTANCE = new MissingLivestreamInitializer();

        private MissingLivestreamInitializer() {
        }
    }
}
