package com.zendevia.error

/**
 * The host app's side of error reporting; a listener hears only errors reported after it is added.
 */
interface FwErrorObservable {
    fun addListener(listener: FwErrorListener)

    /**
     * Takes the instance given to addListener; a lambda written again is another object.
     */
    fun removeListener(listener: FwErrorListener)
}
