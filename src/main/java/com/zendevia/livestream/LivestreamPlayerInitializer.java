/*
 * Declares a single method with no arguments and no result that loads a module.
 */
package com.zendevia.livestream;

public interface LivestreamPlayerInitializer {
    void loadLivestreamPlayerModule();
}
