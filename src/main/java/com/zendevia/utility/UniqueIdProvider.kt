package com.zendevia.utility

/**
 * Each call gives a new id.
 */
interface UniqueIdProvider {
    /**
     * The name says UUID, but the interface itself fixes no text format.
     */
    fun getUUID(): String
}
