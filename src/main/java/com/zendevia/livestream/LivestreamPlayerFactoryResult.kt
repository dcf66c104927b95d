/*
 * Outcome of a LivestreamPlayerFactory lookup: Success carries the built player, and each Error
 * object names the step where the lookup stopped.
 */
package com.zendevia.livestream

sealed interface LivestreamPlayerFactoryResult {

    data class Success(val livestreamPlayer: LivestreamPlayer): LivestreamPlayerFactoryResult

    sealed interface Error : LivestreamPlayerFactoryResult {
        object UnknownPayload : Error
        object InvalidPayload : Error
        object InvalidPlaybackUrl : Error
        object FetchSettingsError : Error
        object MissingModule : Error
    }
}
