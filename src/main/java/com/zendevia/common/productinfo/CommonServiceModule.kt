package com.zendevia.common.productinfo

import com.zendevia.common.BuildConfig
import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * Registers the [ProductInfoProvider] of this SDK.
 */
val commonServiceModule: Module = module {
    single<ProductInfoProvider> {
        object : ProductInfoProvider {
            override val productName: String = PRODUCT_NAME
            override val productVersion: String = BuildConfig.FIREWORK_SDK_VERSION
        }
    }
}

private const val PRODUCT_NAME = "torbedex-android-sdk"
