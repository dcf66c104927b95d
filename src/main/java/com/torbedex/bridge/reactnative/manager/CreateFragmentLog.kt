/*
 * Supplies, only when called, a log message carrying the React Native view id handed to fragment
 * creation.
 */
package com.torbedex.bridge.reactnative.manager

internal class CreateFragmentLog(private val reactNativeViewId: Int?): () -> String {
    override fun invoke(): String = "FWStoryBlockManager createFragment, reactNativeViewId = $reactNativeViewId"
}
