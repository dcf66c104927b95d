/*
 * Builds the user agent string from the product name and version and the device's Android release,
 * manufacturer and model.
 */
package com.zendevia.sdk.internal

import android.os.Build
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.useragent.UserAgentConfigProvider

/**
 * "<product>/<version> (Android <release>; <manufacturer> <model>)".
 */
internal class UserAgentConfigImpl(
    private val productInfoProvider: ProductInfoProvider,
) : UserAgentConfigProvider {
    /**
     * A getter, so the string is rebuilt on each read.
     */
    override val userAgent: String
        get() = "${productInfoProvider.productName}/${productInfoProvider.productVersion} " +
            "(Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
}
