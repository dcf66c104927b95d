package com.zendevia.common.productinfo

/**
 * Name and version of this SDK, as reported to the backend.
 */
interface ProductInfoProvider {
    val productName: String
    /**
     * The SDK's own build version, not the host app's.
     */
    val productVersion: String
}
