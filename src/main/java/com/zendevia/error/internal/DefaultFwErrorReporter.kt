/*
 * The one listener set serves both sides: report reads it, while addListener and removeListener
 * change it, so a listener removed before a report does not hear it.
 */
package com.zendevia.error.internal

import com.zendevia.error.FwError
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.FwErrorReporter

/**
 * Hands each reported error to the listeners on the reporting thread.
 */
internal class DefaultFwErrorReporter : FwErrorReporter, FwErrorObservable {

    /**
     * A set, so adding the same listener twice registers it once; a default Kotlin set calls
     * listeners in the order they were added.
     */
    private val listeners: MutableSet<FwErrorListener> = mutableSetOf()

    override fun report(error: FwError) {
        listeners.forEach { it.onFwError(error) }
    }

    override fun addListener(listener: FwErrorListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: FwErrorListener) {
        listeners.remove(listener)
    }
}
