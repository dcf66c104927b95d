/*
 * Builds a KeyValueStorage from an Android Context and a Logger for its callers.
 */
package com.zendevia.storage

import android.content.Context
import com.zendevia.logger.Logger
import com.zendevia.storage.internal.KeyValueStorageImpl

object KeyValueStorageFactory {

    fun create(context: Context, logger: Logger): KeyValueStorage = KeyValueStorageImpl(context, logger)
}
