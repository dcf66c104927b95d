/*
 * Wraps UUID.randomUUID to give a fresh random id string per call.
 */
package com.zendevia.sessionmanager.internal

import java.util.UUID

internal class UUIDGenerator {

    fun generate(): String {
        return UUID.randomUUID().toString()
    }
}
