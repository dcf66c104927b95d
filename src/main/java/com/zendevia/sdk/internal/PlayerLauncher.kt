package com.zendevia.sdk.internal

import android.content.Context
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.logger.Logger
import com.zendevia.utility.UniqueIdProvider

/**
 * What TorbeDex.startPlayer needs to start the player outside a feed.
 */
internal class PlayerLauncher(
    val context: Context,
    val uuidProvider: UniqueIdProvider,
    val logger: Logger,
)

/**
 * One shared launcher whose three dependencies come from the container, in constructor order.
 */
internal val playerLauncherModule = module {
    single { PlayerLauncher(inject(), inject(), inject()) }
}
