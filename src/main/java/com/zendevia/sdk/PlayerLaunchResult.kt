package com.zendevia.sdk

/** The result that is returned when [TorbeDex.startPlayer] is called. */
sealed class PlayerLaunchResult {
    /**
     * Defined a successful operation
     */
    object Success : PlayerLaunchResult()

    /**
     * Defined a failed operation
     */
    class Failure(val message: String) : PlayerLaunchResult()
}
