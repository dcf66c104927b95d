/*
 * Sends FWStoryBlock events to JS through the RCTEventEmitter JS module. Each public method builds
 * the event's payload map and passes it to send with the view's id. Successful loads send an empty
 * map.
 */
package event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import constant.StoryBlockEvent

/**
 * The FWStoryBlock view's events to JS, sent for the view with [viewId]. A failed load comes as the load-finished
 * event with {error, errorMessage}.
 */
object StoryBlockEventEmitter {
    fun sendLoadFinished(context: ThemedReactContext, viewId: Int) {
        send(context, viewId, StoryBlockEvent.StoryBlockLoadFinished, Arguments.createMap())
    }

    fun sendLoadError(context: ThemedReactContext, viewId: Int, error: String, errorMessage: String) {
        // A failure reuses the load-finished event name, so JS tells it from success by the error
        // and errorMessage keys.
        send(context, viewId, StoryBlockEvent.StoryBlockLoadFinished, Arguments.createMap().apply {
            putString("error", error)
            putString("errorMessage", errorMessage)
        })
    }

    fun sendFullScreenStateChanged(context: ThemedReactContext, viewId: Int, isFullScreen: Boolean) {
        send(context, viewId, StoryBlockEvent.StoryBlockFullScreenStateChanged, Arguments.createMap().apply {
            putBoolean("isFullScreen", isFullScreen)
        })
    }

    private fun send(context: ThemedReactContext, viewId: Int, event: StoryBlockEvent, params: WritableMap) {
        // The event name sent is the one StoryBlockEvent stores, which must match the JS prop that
        // receives it.
        context.reactApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, event.eventName(), params)
    }
}
