package com.zendevia.sdk.internal

import android.content.Context
import android.provider.Settings
import com.zendevia.logger.Logger
import com.zendevia.utility.UniqueIdProvider

/**
 * Logs the identity of the device the SDK runs on when it is built.
 */
internal class DeviceIdentityLogger(
    context: Context,
    uniqueIdProvider: UniqueIdProvider,
    logger: Logger,
) {
    /**
     * Runs once per instance, at construction. ANDROID_ID can be null, and the message then shows
     * "null".
     */
    init {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        logger.i("Device identity: android id $androidId, install id ${uniqueIdProvider.getUUID()}")
    }
}
