package com.zendevia.error.player

/**
 * Why the player could not enter picture in picture.
 */
sealed interface PipEnterError {
    /**
     * PiP was asked for before TorbeDex.init.
     */
    object SdkIsNotInitialized : PipEnterError

    /**
     * The device or its Android version has no picture in picture.
     */
    object NotSupported : PipEnterError

    /**
     * The user turned picture in picture off for the app in the system settings.
     */
    object NotAllowedInSettings : PipEnterError

    /**
     * No player is open to move into picture in picture.
     */
    object NoActivePlayer : PipEnterError
}
