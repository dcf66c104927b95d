/*
 * Holds an optional handler loaded by reflection, and each public call is forwarded to it. If
 * loading failed, handler stays null and every call does nothing.
 */
package app.pelrotro

import android.content.Context
import com.moengage.core.internal.push.pushamp.PushAmpHandler
import com.moengage.pushamp.internal.PushAmpHandlerImpl
import logger.Logger
import sdkcore.SdkInstance

object PelroTroManager {
    private const val MODULE_NAME = "Core_PelroTroManager"

    private var handler: PushAmpHandler? = null

    init {
        // Runs once, on first access to the object, so the handler is loaded before any forwarded
        // call.
        loadHandler()
    }

    private fun loadHandler() {
        try {
            handler =
                    PushAmpHandlerImpl::class.java
                            .newInstance() as
                            PushAmpHandler
        } catch (exception: Throwable) {
            // The failure is only logged; handler stays null from then on.
            Logger.print(3) { "$MODULE_NAME loadHandler() : Push Amp Module not found." }
        }
    }

    fun onAppOpen(context: Context, sdkInstance: SdkInstance) {
        handler?.onAppOpen(context, sdkInstance)
    }

    fun initialise(context: Context) {
        handler?.initialise(context)
    }

    fun onLogout(context: Context, sdkInstance: SdkInstance) {
        if (handler != null) {
            handler?.onLogout(context, sdkInstance)
        }
    }
}
