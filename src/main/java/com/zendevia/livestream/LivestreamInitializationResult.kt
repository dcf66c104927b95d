package com.zendevia.livestream

import android.view.View

/**
 * Result of LivestreamPlayer.initialize: either the view to show or the reason no view was
 * produced.
 */
sealed interface LivestreamInitializationResult {

    /**
     * Represent successful livestream initialization
     *
     * @param livestreamView livestream view
     */
    data class Success(
        val livestreamView: View
    ) : LivestreamInitializationResult

    /**
     * Errors are sealed so callers can cover every failure case in an exhaustive when.
     */
    sealed interface Error : LivestreamInitializationResult {
        /**
         * Represent wrong initialization state
         */
        object WrongState : Error

        /**
         * Represent error while failed to initialize engine to start playing the video stream
         */
        data class EngineFailed(val exception: Exception) : Error
    }
}
