/*
 * Supplies a fixed log message for when a deferred fragment attach runs.
 */
package com.torbedex.bridge.reactnative.manager

internal object DoOnAttachLog : () -> String {
    override fun invoke(): String = "FWStoryBlockManager createFragment doOnAttach"
}
