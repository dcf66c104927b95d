/*
 * Keeps one shared instance, reachable only through INSTANCE because the constructor is private;
 * each create call returns a new DefaultLogger.
 */
package com.zendevia.logger;

import com.zendevia.logger.internal.DefaultLogger;

public final class LoggerFactory {
    public static final LoggerFactory INSTANCE = new LoggerFactory();

    private LoggerFactory() {
    }

    public final Logger create() {
        return new DefaultLogger();
    }
}
