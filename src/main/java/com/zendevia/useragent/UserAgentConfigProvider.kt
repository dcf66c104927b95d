package com.zendevia.useragent

/**
 * The User-Agent the SDK sends with its requests.
 */
interface UserAgentConfigProvider {
    /**
     * This is a read-only property; the interface does not say whether the value ever changes.
     */
    val userAgent: String
}
