package com.torbedex.bridge.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.torbedex.bridge.reactnative.manager.FWStoryBlockManager
import com.torbedex.bridge.reactnative.module.FWVideoShoppingModule

/**
 * Registers the bridge with a React Native host: the host app adds it to its ReactNativeHost's packages, and JS then
 * finds NativeModules.ShoppingModule and the FWStoryBlock view.
 */
class FWReactPackage : ReactPackage {
    /**
     * Each call builds a new FWVideoShoppingModule bound to the given context. The list always has
     * exactly one module.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(FWVideoShoppingModule(reactContext))

    /**
     * Each call builds a new manager. The list always has exactly one manager.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(FWStoryBlockManager())
}
