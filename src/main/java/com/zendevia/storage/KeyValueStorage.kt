package com.zendevia.storage

/**
 * Persistent string values by key; values outlive the instance and the process.
 */
interface KeyValueStorage {
    /**
     * Returns null when nothing is stored under the key.
     */
    fun getString(key: String): String?

    fun getString(key: String, default: String): String

    /**
     * Overwrites any value already under the key.
     */
    fun setValue(key: String, value: String)

    /**
     * After this, getString(key) returns null.
     */
    fun clearValue(key: String)
}
