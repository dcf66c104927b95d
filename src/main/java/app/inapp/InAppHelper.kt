/*
 * Routes in-app calls from the app to the per-instance in-app components through one shared
 * helper. Calls driven by an incoming event or self-handled campaign (onInAppEvent,
 * onSelfHandledShown, selfHandledDismissed) use the default SDK instance, while the rest look the
 * instance up by appId. If no instance is found, most calls return with nothing logged; showInApp
 * logs, and getSelfHandledInApp logs and answers its listener with null. Displaying, dismissing
 * and marking self-handled campaigns as shown first pass InAppValidator.isValid. Listeners,
 * callbacks and contexts are stored in the per-instance cache, and show and fetch requests go to
 * the per-instance controller.
 */
package app.inapp

import android.content.Context
import coreinternal.SdkInstanceManager
import inappcore.InAppDisplayer
import inappcore.InAppInstanceProvider
import inappcore.InAppModule
import inappcore.InAppValidator
import inappdata.InAppData
import listeners.InAppCallback
import listeners.InAppListener
import listeners.SelfHandledListener
import logger.Logger
import sdkcore.SdkInstance

/**
 * The constructor is private, so getInstance in the companion is the only way to obtain the
 * helper.
 */
internal class InAppHelper private constructor() {
    /**
     * This prefix is put in front of every message this class logs.
     */
    private val tag = "InApp_6.8.0_MoEInAppHelper"

    /**
     * Uses the default instance rather than an appId; if there is none, the event is dropped
     * without logging.
     */
    fun onInAppEvent(context: Context, data: InAppData, eventReceivedTime: Int) {
        val sdkInstance =
            SdkInstanceManager.getDefaultInstance()
                ?: return

        processInAppPayload(context, sdkInstance, data, eventReceivedTime)
    }

    private fun processInAppPayload(
        context: Context,
        sdkInstance: SdkInstance,
        inAppData: InAppData,
        eventReceivedTime: Int
    ) {
        // If the validator rejects this context and instance, the payload is dropped without
        // logging.
        if (!InAppValidator.isValid(context, sdkInstance)) return
        // Only the payload and the receive time reach the displayer, not the rest of InAppData.
        InAppDisplayer.displayInApp(context, sdkInstance, inAppData.payload, eventReceivedTime)
    }

    fun addInAppListener(appId: String, listener: InAppListener) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
                ?: return
        this.addInAppListener(sdkInstance, listener)
    }

    /**
     * The listener is always answered: either by the controller or, when appId has no instance,
     * right away with null.
     */
    fun getSelfHandledInApp(
        context: Context,
        appId: String,
        listener: SelfHandledListener
    ) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
        if (sdkInstance != null) {
            this.processSelfHandled(sdkInstance, context, listener)
        } else {
            Logger.print(1) { "$tag getSelfHandledInApp() : Instance not found" }
            // Replying with null stops a caller that waits on the listener from hanging when the
            // instance is missing.
            listener.onSelfHandledAvailable(null)
        }
    }

    private fun processSelfHandled(
        sdkInstance: SdkInstance,
        context: Context,
        listener: SelfHandledListener
    ) {
        InAppInstanceProvider.getControllerForInstance(sdkInstance)
            .getSelfHandledInApp(context, listener)
    }

    /**
     * There is no callback to report a missing instance; the failure only appears in the log.
     */
    fun showInApp(context: Context, appId: String) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
        if (sdkInstance != null) {
            this.showInAppCampaign(sdkInstance, context)
        } else Logger.print {
            "$tag showInApp() : Instance not initialised, cannot process further"
        }
    }

    /**
     * Uses the default instance, and nothing is logged if it is missing.
     */
    fun onSelfHandledShown(context: Context, data: InAppData) {
        val sdkInstance =
            SdkInstanceManager.getDefaultInstance()
        if (sdkInstance != null) this.showSelfHandled(
            context,
            sdkInstance,
            data
        )
    }

    fun selfHandledDismissed(context: Context, data: InAppData) {
        val sdkInstance =
            SdkInstanceManager.getDefaultInstance()
                ?: return
        dismissSelfHandled(context, sdkInstance, data)
    }

    private fun dismissSelfHandled(
        context: Context,
        sdkInstance: SdkInstance,
        inAppData: InAppData
    ) {
        // Both the validity check and the dismiss are inside the try, so their exceptions go to
        // the instance logger and do not reach the caller.
        try {
            if (!InAppValidator.isValid(context, sdkInstance)) return
            InAppDisplayer.dismiss(context, sdkInstance, inAppData.payload)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag selfHandledDismissed() : " }
        }
    }

    private fun showSelfHandled(context: Context, sdkInstance: SdkInstance, data: InAppData) {
        // This uses the same validity gate as the display path, but unlike dismissSelfHandled it
        // has no try around the controller call.
        if (!InAppValidator.isValid(context, sdkInstance)) return
        InAppInstanceProvider.getControllerForInstance(sdkInstance)
            .selfHandledShown(context, data)
    }

    private fun addInAppListener(sdkInstance: SdkInstance, inAppListener: InAppListener) {
        // Each call adds another listener rather than replacing one, so listeners registered
        // earlier stay in the cache.
        InAppInstanceProvider.getCacheForInstance(sdkInstance)
            .inAppListeners.add(inAppListener)
    }

    /**
     * A null callback is passed to the cache unchanged.
     */
    fun setInAppCallback(appId: String, inAppCallback: InAppCallback?) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
                ?: return
        this.setInAppCallback(sdkInstance, inAppCallback)
    }

    /**
     * The given set goes through updateContexts, the same cache call that clearContexts uses.
     */
    fun setContexts(contexts: Set<String>, appId: String) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
                ?: return
        this.setContexts(sdkInstance, contexts)
    }

    fun clearContexts(appId: String) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
                ?: return
        this.clearContexts(sdkInstance)
    }

    fun setSelfHandledCallback(appId: String, selfHandledListener: SelfHandledListener?) {
        val sdkInstance =
            SdkInstanceManager.getSdkInstance(appId)
                ?: return
        this.setSelfHandledCallback(sdkInstance, selfHandledListener)
    }

    private fun clearContexts(sdkInstance: SdkInstance) {
        // Clearing is done by updating with an empty set, so it follows the same cache path as
        // setContexts.
        InAppInstanceProvider.getCacheForInstance(sdkInstance).updateContexts(emptySet())
    }

    private fun setContexts(sdkInstance: SdkInstance, contexts: Set<String>) {
        InAppInstanceProvider.getCacheForInstance(sdkInstance).updateContexts(contexts)
    }

    private fun setInAppCallback(sdkInstance: SdkInstance, inAppCallback: InAppCallback?) {
        InAppInstanceProvider.getCacheForInstance(sdkInstance)
            .setInAppCallback(inAppCallback)
    }

    private fun setSelfHandledCallback(
        sdkInstance: SdkInstance,
        selfHandledListener: SelfHandledListener?
    ) {
        InAppInstanceProvider.getCacheForInstance(sdkInstance)
            .setSelfHandledListener(selfHandledListener)
    }

    private fun showInAppCampaign(sdkInstance: SdkInstance, context: Context) {
        InAppInstanceProvider.getControllerForInstance(sdkInstance)
            .showInApp(context)
    }

    fun enableLogs() {
        // This always passes true; the helper has no way to turn logs off.
        InAppModule.getInstance().enableLogs(true)
    }

    companion object {
        private var instance: InAppHelper? = null
        fun getInstance(): InAppHelper {
            // The lock is only taken while no helper exists yet; after that the stored helper is
            // returned without locking.
            return instance ?: synchronized(InAppHelper::class.java) {
                // Reading instance again inside the lock lets a thread that lost the race reuse
                // the helper the winner stored, instead of storing a second one.
                val inst = instance ?: InAppHelper()
                instance = inst
                inst
            }
        }
    }
}
