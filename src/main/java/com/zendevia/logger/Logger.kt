package com.zendevia.logger

/**
 * Logs SDK messages at four levels; only warnings carry an optional cause.
 */
interface Logger {
    fun d(msg: String)

    fun i(msg: String)

    /**
     * Only warnings take a cause; it may be left out and defaults to null.
     */
    fun w(msg: String, throwable: Throwable? = null)

    fun e(msg: String)
}
