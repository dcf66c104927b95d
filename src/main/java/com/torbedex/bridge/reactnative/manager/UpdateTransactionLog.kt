/*
 * Supplies a fixed log message for the end of each prop update batch.
 */
package com.torbedex.bridge.reactnative.manager

internal object UpdateTransactionLog : () -> String {
    override fun invoke(): String = "FWStoryBlockManager onAfterUpdateTransaction"
}
