package com.zendevia.utility.internal

import com.zendevia.utility.UniqueIdProvider
import java.util.UUID

/**
 * Gives a random version 4 UUID in its 36-character text form.
 */
internal class UniqueIdProviderImpl : UniqueIdProvider {
    /**
     * The text is lowercase hex in hyphenated groups of 8-4-4-4-12 digits.
     */
    override fun getUUID(): String = UUID.randomUUID().toString()
}
