/*
 * Supplies a fixed product name and an SDK version taken from the generated BuildConfig. Both
 * values are set once, at construction.
 */
package com.zendevia.common.productinfo.internal

import com.zendevia.common.BuildConfig
import com.zendevia.common.productinfo.ProductInfoProvider

internal class DefaultProductInfoProvider : ProductInfoProvider {
    override val productName: String = PRODUCT_NAME
    /**
     * This comes from a BuildConfig constant, so it changes only when the SDK is rebuilt.
     */
    override val productVersion: String = BuildConfig.FIREWORK_SDK_VERSION

    private companion object {
        const val PRODUCT_NAME = "torbedex-android-sdk"
    }
}
