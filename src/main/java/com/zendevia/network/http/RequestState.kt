package com.zendevia.network.http

/**
 * The outcome of one [HttpRequest].
 */
sealed interface RequestState {
    /**
     * A 2xx answer; [value] is the response body.
     */
    data class Success(val value: String) : RequestState

    /**
     * Any other answer, or no answer at all; [code] is the HTTP status code, or
     * [NO_RESPONSE_CODE] when none came back.
     */
    data class Error(val e: Throwable, val code: Int) : RequestState {
        companion object {
            /**
             * -1 is never an HTTP status, so it marks a failure before any answer, such as an
             * IOException while connecting.
             */
            const val NO_RESPONSE_CODE = -1
        }
    }
}
