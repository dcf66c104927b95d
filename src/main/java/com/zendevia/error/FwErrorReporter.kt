package com.zendevia.error

/**
 * The SDK's side of error reporting; each report reaches the listeners of the same embed instance.
 */
interface FwErrorReporter {
    /**
     * Called by the SDK; the host app listens through FwErrorObservable instead.
     */
    fun report(error: FwError)
}
