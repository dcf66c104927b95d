/*
 * Each call returns a fresh random UUID in its 36-character string form.
 */
package com.zendevia.datatracking

import java.util.UUID

internal object UuidProvider : () -> String {
    override fun invoke(): String {
        return UUID.randomUUID().toString()
    }
}
